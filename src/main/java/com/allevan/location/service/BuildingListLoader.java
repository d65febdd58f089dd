/*
 * Reads a location's building list from a "Buildings" data file under that location's directory
 * and keeps a load state so that repeated requests for the same location do not read it again.
 * load compares the requested id with the last one and checks the state to decide whether to call
 * startLoad. startLoad reads the file synchronously and ends either DONE with a list or back at
 * NEED_LOAD with no list.
 */
package com.allevan.location.service;

import com.allevan.base.GOinFileDirs;
import com.allevan.data.BuildingList;
import com.allevan.data.Deserializer;

import java.io.File;

class BuildingListLoader {
	final private static int LOAD_STATE_NEED_LOAD = 1;
	final private static int LOAD_STATE_WORKING = 2;
	final private static int LOAD_STATE_DONE = 3;
	
	private BuildingList buildingList;
	private int loadState = LOAD_STATE_NEED_LOAD;
	/**
	 * -1 until the first load; it is set before reading starts, so it keeps the requested id even
	 * when that read fails.
	 */
	private int locationId = -1;
	
	public BuildingListLoader() {
		loadState = LOAD_STATE_NEED_LOAD;
		buildingList = null;
	}
	
	//Loads the building list of the given location.
	private boolean startLoad(int locationID) {
		boolean ok = true;
		locationId = locationID;
		loadState = LOAD_STATE_WORKING;
		try {
			File locationDir = GOinFileDirs.getInstance().getLocationDir(locationID);
			Deserializer des = new Deserializer(new File(locationDir, "Buildings/002.buildings.dat"));
			// When init fails, the deserializer is closed and control falls through to the failure
			// reset below.
			if (des.isInitOk()) {
				buildingList = new BuildingList();
				try {
					buildingList.deserialize(des);
				} finally {
					des.close();
				}
				loadState = LOAD_STATE_DONE;
				return ok;
			}
			des.close();
		}catch(Exception e) {
			
		}

		// Every failure path ends here, including exceptions from the directory lookup or from
		// deserialize. Going back to NEED_LOAD makes a later load of the same id try again.
		buildingList = null;
		loadState = LOAD_STATE_NEED_LOAD;
		return false;
	}

	private void stopLoad() {
	}
	
	//Begins to load the building list.
	public synchronized void load(int newLocationId) {
		// Example: load(7) fails, then load(7) reads again because the state is NEED_LOAD; after a
		// successful load(7), another load(7) does nothing.
		if (locationId == newLocationId) {
			switch(loadState) {
			case LOAD_STATE_NEED_LOAD:
				startLoad(newLocationId);
				break;
			case LOAD_STATE_WORKING:
			case LOAD_STATE_DONE:
			}
		} else {
			switch(loadState) {
			case LOAD_STATE_NEED_LOAD:
				startLoad(newLocationId);
				break;
			case LOAD_STATE_WORKING:
				stopLoad();
				startLoad(newLocationId);
				break;
			case LOAD_STATE_DONE:
				startLoad(newLocationId);
				break;				
			}
		}
	}

}
