/*
 * Holds a block of comment text tied to a page. The text comes from the last text atom added or
 * from setText.
 */
package com.allevan.gml.elements;

import com.allevan.gml.atomic.GmlAtomText;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.IGmlElemPageSupport;
import com.allevan.interfaces.IText;

public class GmlElemComment extends GmlElemBase 
	implements  IGmlElemPageSupport, IText{
	private GmlElemPage page;
	private String text = "";

	public GmlElemComment(GmlElemPage page) {
		this.page = page;
	}
		
	public GmlElemComment(GmlElemPage page, GmlAttributes attributes) {
		super(attributes);
		this.page = page;
	}

	@Override
	public void add(GmlElemBase elem) {
		// Only text atoms are used, and each one replaces the previous text rather than appending,
		// so a comment with several text atoms keeps just the last.
		if (elem instanceof GmlAtomText) {
			GmlAtomText et = (GmlAtomText)elem;
			text = et.getText();
		}
	}
	
	@Override
	public String getText() {
		return text;
	}
	
	@Override
	public GmlElemPage getPage() {
		return page;
	}

	@Override
	public void setPage(GmlElemPage page) {
		this.page = page;
	}

	public void setText(String value) {
		text = value;
	}
}
