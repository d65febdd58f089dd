/*
 * Registers a LocationListener for Android GPS updates and forwards each fix to the owning
 * GpsActScanResultProvider through setRealScan. Alongside, it counts fixes and keeps the 100 most
 * recent in a time-keyed recorder. startGpsScan fetches the LocationManager and the listener
 * lazily and requests updates with zero minimum time and distance. stopGpsScan removes the
 * listener and discards it, so the next start builds a fresh one. The listener callback locks the
 * scanner, so recording a fix and building a walk never interleave.
 */
package com.allevan.location.gps.scanner;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.allevan.data.Pos2D;
import com.allevan.serversimulation.ServerWalk;

import java.util.Date;
import java.util.Set;
import java.util.TreeMap;

public class GpsScanner {
	private static final int TIMEOUT = 5;
	
	private final GpsActScanResultProvider theGpsActScanResultProvider;

	private MyLocationListener locationListener;
	private LocationManager locationManager;
	private boolean isGpsEnabled = false;
	
	private final int MAX_RECORDER_COUNT = 100;
	/**
	 * Keyed by the wall-clock milliseconds at which each fix arrived. Two fixes arriving in the
	 * same millisecond share a key, so the later one replaces the earlier.
	 */
	private TreeMap<Long,Location>recorder;

	
	private Pos2D position = null;

	private int tactID = 0;
	
	private boolean running = false;

	public GpsScanner(GpsActScanResultProvider parent) {
		this.theGpsActScanResultProvider = parent;
		recorder = new TreeMap<Long,Location>();
	}

	public synchronized int getTactID() {
		return (tactID);
	}

	public Pos2D getPosition() {
		return (position);
	}
	
	/**
	 * Callers must pass a context that can supply the location service.
	 */
	public synchronized void startGpsScan(Context context) {

		// get a reference to the location service
		if (locationManager == null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		if (running == false) {
			if (locationManager != null) {
				// create locationListener
				if (locationListener == null) {
					locationListener = new MyLocationListener();
				}

				// register locationListener
				long minTime = 0;
				float minDistance = 0f;
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, minTime, minDistance,
						locationListener);
			}
		}
	}

	public synchronized void stopGpsScan() {
		// unregister from the location objekt

		if (running == false) {
			if (locationManager != null) {
				if (locationListener != null) {
					if (locationListener == null) {
						locationListener = new MyLocationListener();
					}

					locationManager.removeUpdates(locationListener);
				}
			}
		}

		running = false;
		locationListener = null;

	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			synchronized (GpsScanner.this) {
			if (theGpsActScanResultProvider != null) {
				theGpsActScanResultProvider.setRealScan(loc);

				tactID++;

				Long actTime = (new Date()).getTime();
				
				if (recorder != null)
				{
					recorder.put(actTime, loc);
					// Example: the 101st fix makes the size 101, so the entry with the smallest,
					// oldest key is removed, leaving 100.
					if (recorder.size() > MAX_RECORDER_COUNT)
					{
						recorder.remove(recorder.firstKey());
					}
				}

			}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			isGpsEnabled = false;
		}

		@Override
		public void onProviderEnabled(String provider) {
			isGpsEnabled = true;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Always returns a walk, which is empty when nothing has been recorded.
	 */
	public synchronized ServerWalk createVirtualWalkFromRecorder()
	{
	    ServerWalk result = new ServerWalk();
	    
	    if (this.recorder != null)
	    {
		    Set<Long> timeStamps = recorder.keySet();
		    // A TreeMap's key set iterates in ascending order, so the items come out oldest fix
		    // first.
		    for (Long actTime : timeStamps)
		    {
		    	GpsWalkItem actWalkItem = new GpsWalkItem(recorder.get(actTime));
		    	result.add(actWalkItem);
		    }
	    }
	    
		return (result);
	}
}
