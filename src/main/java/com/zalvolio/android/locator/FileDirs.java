package com.zalvolio.android.locator;

import java.io.File;

/**
 * Holds the root folder and derives location folders from it.
 * 
 */
class FileDirs {

	// ---------------------------------------------------------------------
	// Members

	private static FileDirs instance = null;

	private File rootDir = null;

	// ---------------------------------------------------------------------
	// Construction and Initialization

	/*
	 * Returns the shared instance, creating it on first use.
	 */
	public static FileDirs getInstance() {
		if (instance == null) {
			instance = new FileDirs();
		}
		return instance;
	}

	// ---------------------------------------------------------------------
	// Obtain folder references

	/*
	 * Returns the root-dir.
	 */
	public synchronized File getRootDir() {
		return rootDir;
	}

	/**
	 * Sets the root directory.
	 * 
	 * @param value
	 *            The file reference designating the root directory.
	 */
	public synchronized void setRootDir(File value) {
		// Null is accepted and stored as is.
		rootDir = value;
	}

	/**
	 * Obtain a folder for a specific location.
	 * 
	 * @param locationID
	 *            The ID of the specific location.
	 * @return The file-instance of the folder.
	 */
	public synchronized File getLocationDir(int locationID) {
		// The folder name is "Location_" plus the decimal ID, e.g. 42 gives "Location_42" and -3
		// gives "Location_-3".
		Integer ll = new Integer(locationID);
		String locString = "Location_" + ll.toString();
		// Only builds the path; nothing is created on disk. With a null root dir the path is
		// relative, e.g. just "Location_42".
		return new File(rootDir, locString);
	}
	// End of: Obtain folder references
	// ---------------------------------------------------------------------
}
