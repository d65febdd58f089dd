/*
 * Coordinates the sensor providers (wifi, pressure, GPS, orientation) and the position-calculation
 * threads behind the locator service, as one lazily created instance. init starts every provider
 * on its live source and starts the calculation threads once; exit stops them and lets init run
 * again. startWalkSimulation and stopServerWalk move the providers between simulated or server
 * feeds and live sensors, guarded by walkSimulationActive. switchToLocation stores a new active
 * location ID in the shared GlobalDataLocator and starts an asynchronous Bundle_Updater, whose
 * completion calls notify, which then tells the bundle data provider to switch to the active ID.
 */
package com.zalvolio.android.locator;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;

class LocationServiceManager implements IGOinEventHandler  {
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LocationServiceManager instance = null;
	/**
	 * Set by LocatorService from the service's manifest meta-data; null until then.
	 */
	private String apiKey;
	public static LocationServiceManager getInstance() {
		if (null==instance) {
			instance = new LocationServiceManager();
		}
		return instance;
	}
	
	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String value) {
		apiKey = value;
	}

	private LocationServiceManager() {
		
	}
	/**
	 * Passed to every Bundle_Updater created in loadBundles, so it must be set before the first
	 * location switch.
	 */
	private File rootDir;
	public void setRootDir(File value) {
		rootDir = value;
	}
	/**
	 * True from startWalkSimulation until stopServerWalk; repeated calls to either method change
	 * nothing while the flag already matches.
	 */
	private boolean walkSimulationActive = false;
	/**
	 * Created by the first loadBundles call and reused by every later update.
	 */
	private GOinEvent resultEvent;
	private boolean initDone = false;
	private Wifi_RefPoint[] emptyRefPoints = new Wifi_RefPoint[0];
	private Sensor_WatchMove theSensorWatchMove;
	/**
	 * Completion callback from Bundle_Updater through resultEvent. For a Bundle_Updater sender,
	 * every tag case (null, "done", any other string, non-string) switches the bundle provider to
	 * the active ID; other senders are ignored.
	 */
	@Override
	public void notify(Object sender, Object tag) {
		if (null==sender) {
			
		}
		else {
			if (sender instanceof Bundle_Updater) {
				if (null==tag) {
					// The ID is read when the callback fires, so if the location changed again
					// while loading, the newest ID is used.
					theLocationServiceBundleDataProvider.switchToLocation(globData.getActiveLocationID());
				}
				else {
					if (tag instanceof String) {
						String helpT = (String) tag;
						if (helpT.equalsIgnoreCase("done")) {
							theLocationServiceBundleDataProvider.switchToLocation(globData.getActiveLocationID());
						}
						else {
							theLocationServiceBundleDataProvider.switchToLocation(globData.getActiveLocationID());						
						}
					}
					else {
						theLocationServiceBundleDataProvider.switchToLocation(globData.getActiveLocationID());						
					}
				}
			}
		}
	}
	
	
	/**
	 * Shared holder of the active location ID, read by getActiveLocationID and notify and written
	 * by switchToLocation.
	 */
	private GlobalDataLocator globData = GlobalDataLocator.getInstance();
	private final World_PositionProvider theWorldPositionProvider = World_PositionProvider.getInstance();	
	private final Wifi_ActScanResultProvider theWifiActScanResultProvider = Wifi_ActScanResultProvider.getInstance();	
	private final LocationServiceBundleDataProvider theLocationServiceBundleDataProvider = LocationServiceBundleDataProvider.getInstance();
	private final Pressure_ActScanResultProvider thePressureActScanResultProvider = Pressure_ActScanResultProvider.getInstance();
	private final Gps_ActScanResultProvider theGpsActScanResultProvider = 	Gps_ActScanResultProvider.getInstance();
	private final Orientation_ActScanResultProvider theOrientationActScanResultProvider = Orientation_ActScanResultProvider.getInstance();
	
	
	
	/**
	 * Puts wifi on simulated data and the other three providers on server data, then stops live
	 * wifi scanning; returns true whether or not anything changed.
	 */
	public synchronized boolean  startWalkSimulation() {
		if (!walkSimulationActive) {
			walkSimulationActive = true;
			theWifiActScanResultProvider.switchToSimulation();
			thePressureActScanResultProvider.switchToServerScan();
			theGpsActScanResultProvider.switchToServerScan();
			theOrientationActScanResultProvider.switchToServerScan();
			AppContextHolder ach = AppContextHolder.getInstance();
			theWifiActScanResultProvider.stopWifiScan(ach.getAppContext());
		}
		return true;
	}
	/**
	 * Reverses startWalkSimulation: every provider goes back to its live source and wifi scanning
	 * restarts with the stored application context.
	 */
	public synchronized boolean stopServerWalk() {
		if (walkSimulationActive) {
			theWifiActScanResultProvider.switchToRealScan();
			thePressureActScanResultProvider.switchToSensorScan();
			theGpsActScanResultProvider.switchToGpsSignalScan();
			theOrientationActScanResultProvider.switchToSensorScan();
			walkSimulationActive = false;
			AppContextHolder ach = AppContextHolder.getInstance();
			theWifiActScanResultProvider.startWifiScan(ach.getAppContext());
		}
		return true;
	}
  
	public synchronized int getActiveLocationID() {
		return globData.getActiveLocationID();
	}
	
	
	public World_Position getPosition() {
		return theWorldPositionProvider.getPosition();
	}
	
	
	/**
	 * Merges the recorded wifi and pressure walks, then merges the GPS walk into that result, and
	 * returns it as XML; orientation is not part of the walk.
	 */
	public String createVirtualWalkFromRecorder() {
		SimuWalk wifiWalk = theWifiActScanResultProvider.createVirtualWifiWalkFromRecorder();
		SimuWalk pressureWalk = thePressureActScanResultProvider.createVirtualPressureWalkFromRecorder();
		SimuWalk gpsWalk = theGpsActScanResultProvider.createVirtualGpsWalkFromRecorder();
		SimuWalk help = SimuWalk.merge(wifiWalk, pressureWalk);
		SimuWalk result = SimuWalk.merge(help, gpsWalk);
		return result.toXML();
	}
	

	
	
	/**
	 * Reloads only when the ID changes. Example: with 3 active, calling with 3 does nothing;
	 * calling with 5 stores 5 and starts loading the bundle for 5.
	 */
	public synchronized void switchToLocation(int activeLocationID) {
		int currActiveLocationId = globData.getActiveLocationID();
		if (currActiveLocationId != activeLocationID) {
			globData.setActiveLocationID(activeLocationID);
			loadBundles(activeLocationID);
		}
	}
	/**
	 * Requests for a scan burst of the given duration are dropped when no context is stored yet or
	 * the screen is off; otherwise both the wifi and GPS watchdogs get the duration.
	 */
	public synchronized void triggerWifi(int duration) {
		AppContextHolder ach = AppContextHolder.getInstance();
		Context c = ach.getAppContext();
		if (null!=c) {
			PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
			if (null!=pm) {
				boolean isOn = pm.isScreenOn();
				if (isOn) {
					theWifiActScanResultProvider.triggerScanWatchdog(duration);
					theGpsActScanResultProvider.triggerScanWatchDog(duration);
				}
			}
		}
	}
	/**
	 * Runs once until exit. The application context goes into AppContextHolder first, because
	 * triggerWifi and the walk methods read it from there. Each provider is started and then
	 * switched to its live source before the calculation threads start.
	 */
	public synchronized void init(Context context) {
		if (!initDone) {
		   AppContextHolder ach = AppContextHolder.getInstance();
           ach.init(context.getApplicationContext());
		   theWifiActScanResultProvider.startWifiScan(context);
		   theWifiActScanResultProvider.switchToRealScan();
		   
		   thePressureActScanResultProvider.startPressureScan();
		   thePressureActScanResultProvider.switchToSensorScan();
		   
		   theGpsActScanResultProvider.startGpsScan();
		   theGpsActScanResultProvider.switchToGpsSignalScan();
		   
		   theOrientationActScanResultProvider.startOrientationScan();
		   theOrientationActScanResultProvider.switchToSensorScan();
		   
		   World_PositionCalcThread.getInstance().start();
		   Wifi_PositionCalcThread.getInstance().start();
		   Gps_PositionCalcThread.getInstance().start();
		   LocationIDFinder.getInstance().start();
		   initDone = true;
	    }
	}
	
	/**
	 * Stops the wifi, pressure and orientation scans (the GPS scanner's watchdog ends its own), the
	 * position threads and the location id finder, then clears initDone so a later init runs its
	 * full sequence again.
	 */
	public synchronized void exit(Context context) {
		if (initDone) {
			if (null!=theWifiActScanResultProvider) {
				theWifiActScanResultProvider.stopWifiScan(context);
			}
			thePressureActScanResultProvider.stopPressureScan();
			theOrientationActScanResultProvider.stopOrientationScan();
			World_PositionCalcThread.getInstance().stop();
			Wifi_PositionCalcThread.getInstance().stop();
			Gps_PositionCalcThread.getInstance().stop();
			LocationIDFinder.getInstance().stop();
			initDone = false;
		}
	}
	
	
	/**
	 * Registers this manager so notify receives the updater's result, then asks for the
	 * "WifiRefMap" bundle for the location. The load runs asynchronously, so switchToLocation
	 * returns before the data is present.
	 */
	private void loadBundles(int locationID) {
		if (null==resultEvent) {
			resultEvent = new GOinEvent();
		}
		resultEvent.register(this);
		Bundle_Updater bundleUpdater = new Bundle_Updater(resultEvent,rootDir);
		bundleUpdater.add("WifiRefMap", 1, locationID);
		bundleUpdater.startAsync();
	}
	
	/**
	 * Starts the movement watcher on the first call, so the first reading is taken right after it
	 * starts.
	 */
	public long getPassiveTimeInSeconds() {
		long result = 0;
		
		if (null==theSensorWatchMove) {
			theSensorWatchMove= new Sensor_WatchMove();
			theSensorWatchMove.start();
		}
		result = theSensorWatchMove.passiveTimeInSeconds();
		return result;
	}
	
	/**
	 * Counts as moving while passive time is under 10 seconds: 4 gives true, 10 gives false.
	 */
	public boolean isMoving() {
		boolean result = false;
		
		if (null==theSensorWatchMove) {
			theSensorWatchMove= new Sensor_WatchMove();
			theSensorWatchMove.start();
		}
		long helpT = theSensorWatchMove.passiveTimeInSeconds();
		if (helpT < 10) {
			result = true;
		}
		return result;
	}
}
