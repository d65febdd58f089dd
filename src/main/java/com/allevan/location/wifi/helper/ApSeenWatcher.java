/*
 * Remembers, for each access point MAC held as a Long, the last time in whole seconds it was seen.
 * addAp stamps the current time and overwrites any earlier stamp; garbage drops entries older than
 * 30 minutes; reset empties the map. All three synchronize on the instance.
 */
package com.allevan.location.wifi.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

public class ApSeenWatcher
{
	private TreeMap<Long, Long> 	seenMap;
	private long 					holdIntervalInSec;


	private static long 			AP_HOLD_SEEN_INTERVAL_IN_SEC = 60 * 30;


	public ApSeenWatcher()
	{
		super();


		this.holdIntervalInSec	= AP_HOLD_SEEN_INTERVAL_IN_SEC;

		// reset creates the map on first use.
		this.reset();
	}

	public synchronized void addAp(Long macAdr)
	{
		Long timeStampInSec  = new Date().getTime() / 1000;

		this.seenMap.put(macAdr, timeStampInSec);
	}

	public synchronized void garbage()
	{
		Long timeStampCompare  = new Date().getTime() / 1000 - this.holdIntervalInSec;
		ArrayList<Long>	removeList	= null;


		Iterator iterApSeen = this.seenMap.keySet().iterator();

		while (iterApSeen.hasNext())
		{
			Long macAdr	= (Long) iterApSeen.next();


			if (this.seenMap.get(macAdr) < timeStampCompare)
			{

				if (removeList == null)
				{
					removeList	= new ArrayList<Long>();
				}

				removeList.add(macAdr);
			}
		}

		// Expired keys are gathered first and removed afterwards, because removing entries while
		// iterating the key set makes the iterator fail.
		if (removeList != null)
		{
			iterApSeen = removeList.iterator();

			while (iterApSeen.hasNext())
			{
				Long macAdr	= (Long) iterApSeen.next();

				this.seenMap.remove(macAdr);
			}
		}
	}

	public synchronized void reset()
	{
		if (this.seenMap != null)
		{
			this.seenMap.clear();
		}
		else
		{
			this.seenMap = new TreeMap<Long, Long>();
		}
	}
}
