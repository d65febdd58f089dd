/*
 * Stores an element of a group: each text atom appends one line and a label atom sets its label.
 * The default constructor sets the style to -1, while the attributed one reads it from the
 * attributes.
 */
package com.allevan.gml.elements;

import com.allevan.gml.atomic.GmlAtomLabel;
import com.allevan.gml.atomic.GmlAtomText;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;

import java.util.ArrayList;

public class GmlElemElement extends GmlElemBase {

	private int style;
	private ArrayList<String> lines;
	private String label;
	
	public GmlElemElement() {
		lines = new ArrayList<String>();
		style = -1;
	}
	
	public GmlElemElement(GmlAttributes attributes) {
		super(attributes);
		style = attributes.getStyle();
		lines = new ArrayList<String>();
	}
	
	// Every element identifies one line
	public String[] getLines() {
		String[] target = new String[lines.size()];
		return lines.toArray(target);
	}
	
	
	@Override
	public void add(GmlElemBase elem) {
		if (elem instanceof GmlAtomText) {
			GmlAtomText t = (GmlAtomText)elem;
			lines.add(t.getText());
		}
		
		// The label field has no initial value, so getLabel returns null until a label atom or
		// setLabel supplies one.
		if (elem instanceof GmlAtomLabel) {
			GmlAtomLabel atomLabel = (GmlAtomLabel)elem;
			label = atomLabel.getText();
		}
	}

	public int getStyle() {
		return style;
	}
	
	public void setLabel(String value) {
		label = value;
	}
	
	public String getLabel() {
		return label;
	}
}
