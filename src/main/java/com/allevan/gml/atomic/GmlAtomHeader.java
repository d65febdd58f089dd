/*
 * A GML element that adds nothing to GmlElemBase beyond its two constructors.
 */
package com.allevan.gml.atomic;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;

public class GmlAtomHeader extends GmlElemBase {
	public GmlAtomHeader() {
	}
	
	public GmlAtomHeader(GmlAttributes attributes) {
		super(attributes);
	}
}
