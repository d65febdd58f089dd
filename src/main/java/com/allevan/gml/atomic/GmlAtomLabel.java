package com.allevan.gml.atomic;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.IText;

/**
 * Caption of an element (the <label> tag); its text is the tag's content.
 */
public class GmlAtomLabel extends GmlElemBase implements IText {
	private String text = "";

	public GmlAtomLabel(GmlAttributes attributes) {
		super(attributes);
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}
}
