/*
 * A FIFO queue of walk items. add, size and getNext are synchronized so the receiver thread and
 * the consumers can share it. getNext removes from the front and returns null when the walk is
 * empty. merge drains two walks into a new one ordered by timestamp.
 */
package com.allevan.serversimulation;

import java.util.ArrayList;

public class ServerWalk {
	private ArrayList<ServerWalkItem> items;
	
	public ServerWalk() {
		items = new ArrayList<ServerWalkItem>();
	}
	
	synchronized
	int size() {
		return items.size();
	}

	public synchronized void add(ServerWalkItem item) {
		items.add( item );
	}
	/**
	 * Empties both inputs. When each input is already sorted, the result is sorted too, and on
	 * equal timestamps the item from walk2 goes first; for example, timestamps 1,3 and 2 give
	 * 1,2,3.
	 */
	public static ServerWalk merge( ServerWalk walk1, ServerWalk walk2 ) {
		ServerWalk retVal = new ServerWalk();
		ServerWalkItem item1 = walk1.getNext();
		ServerWalkItem item2 = walk2.getNext();
		while ( item1 != null && item2 != null ) {
			if ( item1.getTimestamp() < item2.getTimestamp() ) {
				retVal.add( item1 );
				item1 = walk1.getNext();
			} else {
				retVal.add( item2 );
				item2 = walk2.getNext();
			}
		}
		while ( item1 != null ) {
			retVal.add( item1 );
			item1 = walk1.getNext();
		}
		while ( item2 != null ) {
			retVal.add( item2 );
			item2 = walk2.getNext();
		}
		
		return retVal;
	}
	
	public synchronized ServerWalkItem getNext() {
		ServerWalkItem retVal = null;
		
		if ( items.size() > 0 ) {
			retVal = items.get(0);
			items.remove(0);
		}
		return retVal;
	}
	
	/**
	 * Reads the items without removing them and wraps their XML in a single measure element.
	 */
	public String toXML() {
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append("<measure>");
		for ( ServerWalkItem item : items ) {
			strBuilder.append(item.toXML());
		}
		strBuilder.append("</measure>");
		
		return strBuilder.toString();
	}
	
}
