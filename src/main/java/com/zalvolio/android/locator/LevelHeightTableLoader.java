/*
 * Loads one location's level height table from its LevelHeights.dat on a background thread and
 * hands it out only once loading has finished. loadMap decides whether to start a LoaderThread,
 * queue the id or do nothing, and each thread calls startLoad, which replaces the table and sets
 * loadState. Both methods synchronize on the loader, so a load and a request never interleave, and
 * only one queued location is kept, a later request overwriting an earlier one.
 */
package com.zalvolio.android.locator;

import java.io.File;

/**
 * Loads LevelHeights.dat for a location on a background thread. loadState as used here:
 * LOAD_STATE_NEED_LOAD for a load error, LOAD_STATE_WORKING loading, LOAD_STATE_DONE ready.
 */
class LevelHeightTableLoader extends Wifi_RefMapLoader {

	/**
	 * Location requested while a load was running; 0 means none, and only ids above 0 are started
	 * from here.
	 */
	private int pendingLocation = 0;
	private LevelHeightTable levelHeightTable = null;

	public LevelHeightTableLoader(String mapDirName) {
		super(mapDirName);
	}

 	private synchronized boolean startLoad(int locationID) {
 		this.locationId = locationID;
 		Deserializer des = null;
 
  	  	try {
			File locDir = FileDirs.getInstance().getLocationDir(locationID);
			File mapDir = new File(locDir, mapDirName);

			// open the serialized table file
			File serialize = new File(mapDir, "LevelHeights.dat");

			des = new Deserializer(serialize);
			if (des.isInitOk())
			{
				levelHeightTable = new LevelHeightTable();
				levelHeightTable.deserialize(des);
				des.close();
		
				// ready
				loadState = LOAD_STATE_DONE;
		
				// Example: while location 2 loads, loadMap(3) sets pendingLocation to 3; when 2
				// ends here a thread for 3 starts and the state returns to WORKING, so
				// getLevelHeightTable keeps returning null until 3 is read.
				if (pendingLocation > 0) {
					new LoaderThread(pendingLocation).start();
					pendingLocation = 0;
					// loading
					loadState = LOAD_STATE_WORKING;
				}
				return true;
			}
			
			des.close();
  	  	}
  	  	catch (Exception err) {
			err.getMessage();
			if (des != null)
				des.close();
		}
  	  	
  	  	// Reached when the file cannot be opened or reading throws; NEED_LOAD lets a later loadMap
  	  	// for the same id try again.
  	  	levelHeightTable = null;
  	  	// load error
  		loadState = LOAD_STATE_NEED_LOAD;
		if (pendingLocation > 0) {
			new LoaderThread(pendingLocation).start();
			pendingLocation = 0;
			// loading
			loadState = LOAD_STATE_WORKING;
		}
		return false;
  	}

 	public synchronized void loadMap(int newLocationId) {

 		// we do not force when reloading same locationId
 		if (locationId == newLocationId) {
 			// For the id already loaded or loading, only an earlier failure starts a new load;
 			// DONE and WORKING are left alone.
 			switch (loadState) {
 			case LOAD_STATE_NEED_LOAD: // load error
	 			new LoaderThread(newLocationId).start();
 				loadState = LOAD_STATE_WORKING;
 				break;
 			default: break;
 			}
 		} else {
 			switch (loadState) {
 			case LOAD_STATE_NEED_LOAD: // load error
 	 			new LoaderThread(newLocationId).start();
 				loadState = LOAD_STATE_WORKING;
 				break;
 			case LOAD_STATE_DONE: // ready
 	 			new LoaderThread(newLocationId).start();
 				loadState = LOAD_STATE_WORKING;
 				break;
 			case LOAD_STATE_WORKING: // loading
 				// While a load runs the new id is only remembered; startLoad starts it when the
 				// current load ends.
 				pendingLocation = newLocationId;
 				break;
 			default: break;
 			}
 		}
 	}

 	public synchronized LevelHeightTable getLevelHeightTable() {
 		// Returns null while loading or after a failed load, so callers must handle null.
 		switch (loadState) {
 		case LOAD_STATE_DONE: return levelHeightTable;
 		default: break;
 		}
 		return null;
	}

	
 	private class LoaderThread extends Thread {
 		
 		int locationId = -1;
 		
 		public LoaderThread(int locationId) {
 			super("HeightTableLoaderThread");
 			this.locationId = locationId;
 		}
 		
 		public void run() {
 			startLoad(locationId);
 		}
 	};

}
