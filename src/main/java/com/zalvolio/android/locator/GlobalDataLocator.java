package com.zalvolio.android.locator;

import android.content.Context;

import java.io.File;

/**
 * Singleton holds and stores the parameter of the GO-inside Locator software
 * The instance is created on first access
 *
 */
class GlobalDataLocator {
	/**
	 * No setter exists in this class, so this stays false; it decides whether worker threads and
	 * timers get readable names.
	 */
	private boolean isDebug = false;

	// device specific info
	private String deviceName = "";
	private String deviceType = "";

	private Pos3D debugPos = null;

	// database helper
	private DatabaseHelper dataBaseHelper;

	private File rootDir;

	private boolean updateTestDone=false;

	private GlobalDataLocator() {
	}

	public boolean isDebug() {
		return isDebug;
	}

	public String getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(String value) {
		this.deviceType = value;
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public void setDeviceName(String value) {
		this.deviceName = value;
	}

	/**
	 * contains the location id if an area is selected
	 */
	private int activeLocationID = -1;

	/**
	 * the global instance
	 */
	private static GlobalDataLocator instance;

	/**
	 * True, if a singleton instance is created
	 * @return always true after first instance call 
	 */
	public static boolean hasInstance() {
		if ( instance != null) return true;
		return false;
	}

	public void resetInstance() {
	}

	/**
	 * get the (singleton) instance the GlobalDataLocator
	 * @return the instance to the GlobalDataLocator singleton
	 */
	public static GlobalDataLocator getInstance() {
		// The instance is created lazily on the first call, and every later call returns that same
		// object.
		if (instance == null) {
			instance = new GlobalDataLocator();
		}
		return instance;
	}

	/**
	 * Stores the the root directory for all location files
	 */ 
	public void setRootDir(File rootDir) {
		this.rootDir = rootDir;
	}

	/**
	 * The root directory for all location data
	 * @return the root directory
	 */
	public File getRootDir() {
		return this.rootDir;
	}

	/**
	 * get the debug position
	 * @return the position if set, or null if not the position is invalid
	 */
	public Pos3D getDebugPos() {
		return debugPos;
	}

	public void setDebugPos(Pos3D value) {
		this.debugPos = value;
	}

	public void load() {

	}

	/**
	 * you must create the LocationDatabase first
	 * @param context
	 */
	public void createLocationDatabase(Context context) {
		// This replaces any earlier helper. getDB returns null until this has been called once.
		this.dataBaseHelper = new DatabaseHelper(context);
	}

	public DatabaseHelper getDB(){
		return this.dataBaseHelper;
	}

	public boolean isUpdateTestDone() {
		return updateTestDone;
	}

	public void setUpdateTestDone(boolean updateTestDone) {
		this.updateTestDone = updateTestDone;
	}


	public int getActiveLocationID() {
		return activeLocationID;
	}

	public void setActiveLocationID(int activeLocationID) {
		this.activeLocationID = activeLocationID;
	}




	/**
	 * Generate and returns the full qualified file name
	 * @param postFix
	 * @return
	 */
	public File genLocationFileName(String postFix) {
		// The result is rootDir/Location_<id>/postFix. For example, id 7 and "map.db" give
		// rootDir/Location_7/map.db. With no area selected the id is -1, giving "Location_-1". A
		// null rootDir yields a relative path.
		String strLocationID = activeLocationID + "";
		String fullPath = "Location_"
				+ strLocationID + "/" + postFix;
		return new File(this.rootDir, fullPath);
	}
}
