/*
 * Holds the ordered children of a page group, such as elements and buttons, with a title read from
 * the "title" attribute or empty when absent.
 */
package com.allevan.gml.elements;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;

import java.util.ArrayList;

public class GmlElemGroup extends GmlElemBase {

	private ArrayList<GmlElemBase> elements;
	private String title;
	
	public GmlElemGroup() {
		elements = new ArrayList<GmlElemBase>();
		title = "";
	}
	
	public GmlElemGroup(GmlAttributes attributes) {
		super(attributes);		
		elements = new ArrayList<GmlElemBase>();		
		if (attributes.containsKey("title")) {
			title = attributes.get("title");
		} else {
			title = "";
		}
	}

	@Override
	public void add(GmlElemBase elem) {
		elements.add(elem);
	}

	/**
	 * These overloads and the general add all append to the same list, so get(i) returns the i-th
	 * child added.
	 */
	public void add(GmlElemElement element) {
		elements.add(element);
	}

	public void add(GmlElemButton button) {
		elements.add(button);
	}

	public int size() {
		return elements.size();
	}

	public GmlElemBase get(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index<0 || index>=elements.size())
			return null;		
		return elements.get(index);
	}

	public void setTitle(String value) {
		title = value;
	}
	
	public String getTitle() {
		return title;
	}
}
