/*
 * A synchronized FIFO queue of WifiWalkItem objects: add appends, and getNext removes and returns
 * the oldest item, or null when the queue is empty.
 */
package com.allevan.wifi.scanner;

import java.util.ArrayList;

public class ServerWifiWalk {

    
    private ArrayList<WifiWalkItem> items = new ArrayList<WifiWalkItem>();

    synchronized int size()
    {
        return items.size();
    }
    
    synchronized void add(WifiWalkItem item)
    {
        items.add(item);
    }
    
    synchronized WifiWalkItem getNext()
    {
         WifiWalkItem item = null;
         if (items.size() > 0)
         {
             item = items.get(0);
             items.remove(0);
         }
         return item;
    }

    
    
    
}
