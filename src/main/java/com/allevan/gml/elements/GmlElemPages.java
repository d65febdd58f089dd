/*
 * Caches pages by id in a sorted map and records their insertion order in a FIFO list, so the
 * oldest page can be evicted.
 */
package com.allevan.gml.elements;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;

import java.util.ArrayList;
import java.util.TreeMap;

public class GmlElemPages extends GmlElemBase {
	private final int MAX_PAGES = 5;	
	private TreeMap<String, GmlElemPage> pages;
	private ArrayList<String> pageFifo;
	
	public GmlElemPages() {
		pages = new TreeMap<String, GmlElemPage>();
		pageFifo = new ArrayList<String>();
	}
	
	public GmlElemPages(GmlAttributes attributes) {
		super(attributes);
		pages = new TreeMap<String, GmlElemPage>();
		pageFifo = new ArrayList<String>();		
	}
	
	public boolean containsPage(String id) {
		return pages.containsKey(id);
	}

	// remove the oldest page once the limit is reached
	public String tilePages() {
		String id = null;
		// With five cached pages and FIFO [a,b,c,d,e], this removes a from both and returns "a".
		// Below five pages it returns null.
		if (pages.size() >= MAX_PAGES && pageFifo.size() > 0) {
			id = pageFifo.get(0); 
			pages.remove(id);
			pageFifo.remove(0);
		}
		return id;
	}
	
	public GmlElemPage getPageById(String id) {
		if (pages.containsKey(id)) {
			return pages.get(id);
		}
		return null;
	}
	
	@Override
	public void add(GmlElemBase elem) {
		if (elem instanceof GmlElemPage) {
			this.add((GmlElemPage)elem);
		}
	}
	
	public void add(GmlElemPage page) {
		// add never evicts, so the cap applies only when tilePages is called. Re-adding an id
		// replaces the page and moves its id to the FIFO's end.
		if (page != null) {
			String id = page.getPageID();
			pages.put(id, page);
			pageFifo.remove(id);
			pageFifo.add(id);
		}
	}
}
