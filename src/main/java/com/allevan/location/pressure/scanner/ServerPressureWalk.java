/*
 * Synchronized first-in first-out queue of PressureWalkItem objects, visible only inside its
 * package; getNext removes and returns the head, or null when empty.
 */
package com.allevan.location.pressure.scanner;

import java.util.ArrayList;

/*
 * Ein Pressure Walk enthält zeitlich aufgepeilte Drucksensor
 * Messungen.
 */
public class ServerPressureWalk {

	private ArrayList<PressureWalkItem> items = new ArrayList<PressureWalkItem>();
	
	synchronized int size()
	{
		return this.items.size();
	}

	synchronized void add(PressureWalkItem item)
	{
		this.items.add(item);
	}
	
	synchronized PressureWalkItem getNext()
	{
		PressureWalkItem item = null;
		if(this.items.size() > 0)
		{
			item = this.items.get(0);
			this.items.remove(0);
		}
		return item;
	}
	
}
