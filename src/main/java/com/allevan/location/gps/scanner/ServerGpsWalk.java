/*
 * A first-in, first-out list of GpsWalkItem whose package-private methods synchronize on the
 * instance. getNext removes and returns the head, or null when the list is empty.
 */
package com.allevan.location.gps.scanner;

import java.util.ArrayList;

public class ServerGpsWalk
{

	 private ArrayList<GpsWalkItem> items;
    
    public ServerGpsWalk()
    {
        items = new ArrayList<GpsWalkItem> ();
    }
    
    synchronized int size()
    {
    	return (items.size());
    }
    
    synchronized void add(GpsWalkItem item)
    {
    	items.add(item);
    }
    
    synchronized GpsWalkItem getNext()
    {
    	GpsWalkItem result;
    	if (items.size() > 0)
    	{
    		result = items.get(0);
    		// Removing index 0 shifts every remaining element down by one.
    		items.remove(0);
    	}
    	else
    	{
    		result = null;
    	}
    	return result;
    }
}
