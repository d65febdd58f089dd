/*
 * Singleton holding the data of the active location: the route map loader, the level height table
 * loader and a lazily read GPS reference. switchToLocation records the new id, clears the cached
 * GPS reference and starts both loaders for it; the getters then return whatever the loaders have
 * ready.
 */
package com.zalvolio.android.locator;

import java.io.File;

class LocationServiceBundleDataProvider {

	public static final String WIFI_REF_ROUTE_MAP_DIR_NAME = "WifiRefMap";
	public static final String WIFI_REF_AREA_MAP_DIR_NAME = "WifiReferenceAreaMap";
	
	private int activeLocationID = -1;
	
	private Wifi_RefRouteMapLoader   	wifiRefRouteMapLoader 	= null;
	/**
	 * Created on the first switchToLocation, so getLevelHeightTable returns null before any
	 * switch.
	 */
	private LevelHeightTableLoader		levelHeightTableLoader 	= null;
	private Wifi_GpsRef			  		wifiGpsRef 				= null;
	
    /**
     * Singelton
     */
    private static LocationServiceBundleDataProvider instance = null;


    public static LocationServiceBundleDataProvider getInstance() {

	if (instance == null) {
	    instance = new LocationServiceBundleDataProvider();
	}

	return instance;
    }

    private LocationServiceBundleDataProvider() {
 
    	wifiRefRouteMapLoader 	= new Wifi_RefRouteMapLoader(WIFI_REF_ROUTE_MAP_DIR_NAME);
    }
    
	public synchronized Wifi_ReferenceRouteMap getWifiRefRouteMap() {
		return wifiRefRouteMapLoader.getMap();
	}

	public synchronized LevelHeightTable getLevelHeightTable() {
		return levelHeightTableLoader == null ? null : levelHeightTableLoader.getLevelHeightTable();
	}

	/**
	 * A failed read leaves the cache null, so the next call tries again.
	 */
	public synchronized Wifi_GpsRef getWifiGpsRef() {
		if (wifiGpsRef == null)
		{
  	  		try {
  	  			wifiGpsRef = new Wifi_GpsRef();
  	  			Deserializer des = new Deserializer(getMapDirFile("/WifiRefMap/GPSRef.dat"));

  	  			try {
  	  				if (!wifiGpsRef.deserialize(des))
  	  					wifiGpsRef = null;
  	  			} finally {
  	  				des.close();
  	  			}
  		  	  }
  		  	  catch (Exception err) {
		  	  	wifiGpsRef = null;
  		  	  }
		}
		
		return wifiGpsRef;
	}
	
	public synchronized void switchToLocation(int locationID) {
	    activeLocationID = locationID;

	    wifiGpsRef 				= null;
	    
	    if(wifiRefRouteMapLoader == null)
	    	wifiRefRouteMapLoader = new Wifi_RefRouteMapLoader(WIFI_REF_ROUTE_MAP_DIR_NAME);

	    if(levelHeightTableLoader == null)
	    	levelHeightTableLoader = new LevelHeightTableLoader(WIFI_REF_ROUTE_MAP_DIR_NAME);
	    
	    wifiRefRouteMapLoader.loadMap(locationID);
	    levelHeightTableLoader.loadMap(locationID);

	    wifiGpsRef = null;
	}
	
	/**
	 * Example: with activeLocationID 7 and the argument "/WifiRefMap/GPSRef.dat" the result is
	 * Location_7/WifiRefMap/GPSRef.dat under the root directory; before any switch the id is -1.
	 */
	public File getMapDirFile(String mapDirName) {
		Integer activeIdObj = new Integer(activeLocationID);
		String locString = "Location_" + activeIdObj.toString();
		File locDir = new File(FileDirs.getInstance().getRootDir(), locString);
		return new File(locDir, mapDirName);
	}

}
