package com.zalvolio.android.locator;

import java.util.ArrayList;

/**
 * 
 * Simulationslauf, der über eine Zeitspanne dauert.
 * Er besitzt eine Liste von WalkItems.
 *
 */
class SimuWalk {

	private ArrayList<SimuWalkItem> items = new ArrayList<SimuWalkItem>();
	
	/**
	 * Konstruktor
	 */
	public SimuWalk() {
	}
	
	synchronized int size() {
		return items.size();
	}
	
	/**
	 * Fügt einen SimuWalkItem hinzu.
	 * 
	 * @param item SimuWalkItem
	 */
	public synchronized void add(SimuWalkItem item) {
		items.add(item);
	}
	
	/**
	 * Fuegt zwei Peilstrecken zusammen zu einer.
	 * Dabei nimm er die nach Zeit aufsteigenden Eintraege.
	 * 
	 * @param walk1 SimuWalk bzw. Messstrecke 1
	 * @param walk2 SimuWalk bzw. Messstrecke 2
	 * @return SimuWalk bzw. Messtrecke
	 */
	public static SimuWalk merge(SimuWalk walk1, SimuWalk walk2) {
		SimuWalk result = new SimuWalk();
		SimuWalkItem item1 = walk1.getNext();
		SimuWalkItem item2 = walk2.getNext();
		while ((item1 != null) && (item2 != null)) {
			if (item1.timestamp < item2.timestamp) {
				result.add(item1);
				item1 = walk1.getNext();
			}
			else {
				result.add(item2);
				item2 = walk2.getNext();
			}
		}
		while (item1 != null) {
			result.add(item1);
			item1 = walk1.getNext();
		}
		while (item2 != null) {
			result.add(item2);
			item2 = walk2.getNext();
		}
		return result;
	}

	/**
	 * Liefert das naechste SimuWalkItem.
	 * 
	 * @return SimuWalkItem
	 */
	public synchronized SimuWalkItem getNext() {
		SimuWalkItem item;
		if (items.size() > 0) {
			item = items.get(0);
			items.remove(0);
		}
		else item = null;
		return item;
	}
	
	/**
	 * Erzeugt ein XML.
	 * 
	 * @return String
	 */
	public String toXML() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<measure>");
		for (SimuWalkItem item: this.items) {
			strBuilder.append(item.toXML());
		}
		strBuilder.append("</measure>");
		return strBuilder.toString();
	}
}
