/*
 * Keeps a list of registered listeners and a background thread that polls the locator every two
 * seconds. When the locator's tact id changes, a copy of its current location goes to each
 * listener whose minTime has passed, on that listener's activity's UI thread when one was given.
 * As long as any listener is registered, each poll also keeps the locator bound or asks it to
 * locate.
 */
package com.zalvolio.android.locator;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

/**
 * Delivers the positions of the locator to registered listeners.
 */
public class LocationManager {

    private static LocationManager instance = null;

    Locator locator;

    private Thread thread;

    private Runnable pollingTask = new Runnable() {

	private int tactID = -1;

	@Override
	public void run() {
	    // Runs for the life of the process; every exception is caught inside the loop, so one
	    // failed poll does not end the thread.
	    while (true) {
		try {
		    Thread.sleep(2000);
		    int newTactID = locator.getTactID();
		    if (newTactID != tactID) {

			Location locHelp = locator.getLocation();
			if (locHelp != null) {
			    // Listeners get a clone rather than the locator's own object.
			    Location loc = (Location) locHelp.clone();
			    if (loc != null) {
				fireNewLocation(loc);
			    }
			}

			// Updated even when the location was null, so that tact is not retried.
			tactID = newTactID;
		    }

		    if (list.size() > 0) {
			if (locator.isBindDone()) {
			    locator.startLocate(5);
			} else {
			    locator.doBind();
			}
		    }
		} catch (Exception e) {
		}
	    }
	}
    };

    private class ListenerItem {
	public long minTime;

	public float minDistance;

	public LocationListener listener;

	public Location oldLocation;

	public long nextFire;

	public Activity activity;
    }

    private ArrayList<ListenerItem> list = new ArrayList<ListenerItem>();

    /**
     * Singelton
     */
    public static LocationManager getService(Context context) {
	if (instance == null) {
	    instance = new LocationManager(context);
	}

	return instance;
    }

    private LocationManager(Context context) {
	AppContextHolder.getInstance().init(context);
	locator = new Locator(AppContextHolder.getInstance().getAppContext());

	thread = new Thread(pollingTask);
	thread.start();
	DevelopInterface.getInstance().setLocator(
		locator);
    }

    public synchronized void requestLocationUpdates(Activity activity,
	    long minTime, float minDistance, LocationListener listener) {

	locator.startLocate(10);

	// Dropping an earlier registration first keeps one item per listener, so a repeated call
	// replaces its minTime and activity.
	removeUpdates(listener);
	ListenerItem item = new ListenerItem();
	item.minTime = minTime;
	item.minDistance = minDistance;
	item.listener = listener;
	item.activity = activity;

	list.add(item);

	Location location = locator.getLocation();
	if (location != null) {
	    // This first delivery ignores minTime; nextFire stays 0, so the next polled location also
	    // passes.
	    fireNewLocation(item, location);
	}
    }

    public synchronized void removeUpdates(LocationListener listener) {
	ListenerItem removeItem = null;
	for (ListenerItem item : list) {
	    if (item.listener.equals(listener)) {
		removeItem = item;
		break;
	    }
	}
	if (removeItem != null) {
	    list.remove(removeItem);
	}
    }

    public synchronized Location getLastKnownLocation() {
	return locator.getLocation();
    }

    private void fireNewLocation(ListenerItem item, final Location location) {

	final LocationListener listener = item.listener;
	if (item.activity != null) {
	    item.activity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    listener.onLocationChanged(location);
		}
	    });
	} else {
	    // Without an activity the listener runs on the calling thread, which is the polling thread
	    // for polled locations.
	    listener.onLocationChanged(location);
	}

    }

    private synchronized void fireNewLocation(Location location) {
	long now = new Date().getTime();
	for (ListenerItem item : list) {
	    long diff = now - item.nextFire;
	    // nextFire already includes minTime. Example: minTime 3000, fired at 10000, nextFire
	    // 13000; the next fire needs now at or above 13000.
	    if (diff >= 0) {
		fireNewLocation(item, location);

		item.nextFire = item.minTime + now;
	    }
	}
    }
}
