/*
 * Immutable row entry that pairs a row kind with an optional payload; the second constructor
 * leaves the payload null.
 */
package com.zalvolio.fairs.tableview;

public class ZalvoLioTableItem {

	public final Object tag;
	public final ZalvoLioTableItemKind itemKind;

	public ZalvoLioTableItem(ZalvoLioTableItemKind itemKind, Object tag) {

		this.tag = tag;
		this.itemKind = itemKind;
	}

	public ZalvoLioTableItem(ZalvoLioTableItemKind itemKind) {

		this.tag = null;
		this.itemKind = itemKind;
	}
}
