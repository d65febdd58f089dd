/*
 * An immutable row description pairing a GmlPageItemKind with its element. The element is null for
 * frame pieces such as GroupTop, GroupBottom and GroupSeperator.
 */
package com.allevan.gml.views;

import com.allevan.gml.base.GmlElemBase;

public class GmlPageItem {

	public final GmlElemBase elem;
	public final GmlPageItemKind kind;

	public GmlPageItem(GmlPageItemKind kind, GmlElemBase elem) {
		this.elem = elem;
		this.kind = kind;
	}
}
