/*
 * Resets the global data container, then points it and FileDirs at the app's internal files
 * directory.
 */
package com.zalvolio.android.locator;

import android.content.Context;

import java.io.File;

class ZalvoLioLocatorServiceInitializer {

	static public void createGlobData(Context ct) {

		// Reset global data container
		GlobalDataLocator gd = GlobalDataLocator.getInstance();
		gd.resetInstance();

		// Set root directory
		File rootDir = ct.getFilesDir();
		gd.setRootDir(rootDir);
		FileDirs.getInstance().setRootDir(rootDir);
	}
}
