/*
 * Represents one page. It gathers groups in the order they are added and keeps a single header
 * atom, with the title taken from attributes or set by setTtitle. Its id comes from the "id"
 * attribute and is the key the page collection uses.
 */
package com.allevan.gml.elements;

import com.allevan.gml.atomic.GmlAtomHeader;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;

import java.util.ArrayList;

public class GmlElemPage extends GmlElemBase {
	private String title = "";
	private ArrayList<GmlElemGroup> groups;
	private GmlAtomHeader header = null; 
	public GmlElemPage() {
		groups = new ArrayList<GmlElemGroup>();
	}
	
	public GmlElemPage(GmlAttributes attributes) {
		super(attributes);
		groups = new ArrayList<GmlElemGroup>();
		title = attributes.getTitle();
	}
	
	@Override
	public void add(GmlElemBase elem) {
		// Only groups and header atoms are kept, and a later header replaces an earlier one.
		// Anything else added is silently dropped.
		if (elem instanceof  GmlElemGroup)
			groups.add((GmlElemGroup)elem);
		else if (elem instanceof GmlAtomHeader) {
			header = (GmlAtomHeader)elem;
		}
	}
	
	public GmlAtomHeader getHeader() {
		return header;
	}
	
	public void setHeader(GmlAtomHeader header) {
		this.header = header;
	}
	
	public int size() {
		return groups.size();
	}
	
	public GmlElemGroup get(int index) {
		if (index<0 || index>=groups.size())
			return null;		
		return groups.get(index);
	}
	
	public String getPageID() {
		// Pages without an id attribute all report the empty string, so they share one key in the
		// page collection.
		return super.containsAttribut("id")?
			super.getAttribut("id") : "";		
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTtitle(String value) {
		title = value;
	}
}
