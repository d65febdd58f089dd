/*
 * Drives the platform GPS provider on a background looper thread. It forwards each fix to the scan
 * result provider and keeps a time-ordered recorder of recent fixes that can be replayed as a
 * simulated walk. A one-second timer counts down the alive budget that triggerScanWatchdog sets.
 * When the budget is spent or LocationServiceManager reports no movement, updates are removed;
 * otherwise they are requested again if stopped.
 */
package com.zalvolio.android.locator;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

class Gps_Scanner {
	/**
	 * Initial watchdog budget in timer ticks, so without a trigger the scan stays permitted for
	 * about five seconds after construction.
	 */
	private final static int MAX_ALIVE = 5;
	private Gps_ActScanResultProvider theGpsActScanResultProvider;
	private TreeMap<Long, Location> recorder;
	private final int MAX_RECORDER_COUNT = 100;

	private LocationManager locationManager;
	private MyLocationListener locationListener;
	private int aliveCount = MAX_ALIVE;
	private Pos2D position = null;
	private int tactID = 0;
	private Timer watchDogTimer;
	private boolean running = false;
	private HandlerThread handlerThread;

	public Gps_Scanner(Gps_ActScanResultProvider theGpsActScanResultProvider) {
		this.theGpsActScanResultProvider =  theGpsActScanResultProvider;
		recorder = new TreeMap<Long, Location>();

		// start watchdog
		if (GlobalDataLocator.getInstance().isDebug()) {
			watchDogTimer = new Timer("Timer DecGpsScanAlive");
		} else {
			watchDogTimer = new Timer();
		}
		// First run after one second, then every second, for the life of this object, regardless
		// of start and stop calls.
		watchDogTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				decrementAlive();
			}
		}, 1000, 1000);

		// Its looper receives the listener callbacks, so fixes arrive on this thread; it must be
		// started before getLooper is used.
		handlerThread = new HandlerThread("");
		handlerThread.start();
	}

	public synchronized void triggerScanWatchdog(int durationInSec){
		this.aliveCount = durationInSec;
	}

	public synchronized int getTactID(){
		return this.tactID;
	}

	public Pos2D getPosition() {
		return position;
	}

	/**
	 * Example: after triggerScanWatchdog(3) with continued movement, ticks give 2, 1, 0; at 0 the
	 * scan stops and stays stopped until a new trigger raises the count.
	 */
	private synchronized int decrementAlive(){
		if (this.aliveCount > 0){
			aliveCount--;
		}
		if (this.aliveCount < 1 || !LocationServiceManager.getInstance().isMoving()){
			stopGpsScan();
		}
		else {
			if (!running) {
				startGpsScan();
			}
		}
		return aliveCount;
	}

	public synchronized void startGpsScan() {

		Context context = AppContextHolder.getInstance().getAppContext(); 
		if (this.locationManager == null) {

			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		// Keeps the per-tick calls from registering the listener a second time.
		if (running == false) {
			if (this.locationManager != null) {
				if (this.locationListener == null) {
					locationListener = new MyLocationListener();
				}
				String error = "No Error";
				try {
					Looper looper = handlerThread.getLooper();
					// Zero minimum time and distance ask for every fix; running is set only when
					// this call does not throw, so a failed request is retried on the next tick.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, looper);
					running = true;
				} catch (Exception e) {
					error = e.getMessage();
				}
				error += error;
			}
		}
	}

	public synchronized void stopGpsScan(){
		if (running && this.locationManager != null && this.locationListener != null) {
			if (this.locationListener == null) {
				locationListener = new MyLocationListener();
			}
			locationManager.removeUpdates(locationListener);
		}
		running = false;
		this.locationListener = null;
	}

	private class MyLocationListener implements LocationListener {
		private boolean isGpsEnabled = false;

		@Override
		public void onLocationChanged(Location location) {
			if (theGpsActScanResultProvider != null) {
				theGpsActScanResultProvider.setRealScan(location);
				// Locks the outer scanner because this callback runs on the handler thread while
				// the timer and callers use its synchronized methods.
				synchronized (Gps_Scanner.this) {
					tactID++;
					// Keys are arrival times in milliseconds, so iteration follows arrival order;
					// two fixes in the same millisecond share a key and the later replaces the
					// earlier.
					Long timestamp = new java.util.Date().getTime();
					if (recorder != null){
						recorder.put(timestamp, location);
						// When the 101st entry is stored, the oldest key is dropped, holding the
						// recorder at 100.
						if (recorder.size() > MAX_RECORDER_COUNT){
							recorder.remove( recorder.firstKey());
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
			String localStatus = Integer.toString(status);
		}
	}

	public synchronized SimuWalk createVirtualWalkFromRecorder() {
		SimuWalk walk = new SimuWalk();
		if (this.recorder != null){
			Set<Long> keys = this.recorder.keySet();
			// Items come out in ascending key order, but each takes its timestamp from the
			// Location itself, not from the key.
			for (Long key : keys) {
				Gps_WalkItem item = new Gps_WalkItem(recorder.get(key));
				walk.add(item);
			}
		}
		return walk;
	}
}
