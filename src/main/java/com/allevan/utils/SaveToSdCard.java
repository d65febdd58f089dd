package com.allevan.utils;

import java.io.File;
import java.io.IOException;

public class SaveToSdCard {
	/**
	 * Creates a default data folder on the SD card for GOIn! bundles.
	 * 
	 * @param sdCardDirectory	Root directory of the SD card
	 * @return							Directory on the SD card where GOIn! bundles should be saved
	 */
	private static File prepareLocation(File sdCardDirectory, int locationID){
		// Returns null if either directory level cannot be created or anything throws.
		try {
			File fileGOinRoot = new File(sdCardDirectory, "GOinData");

			if (fileGOinRoot.exists() == false) {
				if (fileGOinRoot.mkdir() == false) {
					return null;
				}
			}

			// For example, locationID 7 gives the folder LOC_7 inside GOinData.
			String currentDir = String.format("LOC_%d", locationID);
			File fileGOIn = new File(fileGOinRoot, currentDir);

			if (fileGOIn.exists() == false) {
				if( fileGOIn.mkdir() == false) {
					return null;
				}
			}

			return fileGOIn;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Copies the temporary calibration folder into the location directory under
	 * calibrationFolderName. Returns false if the directory cannot be prepared or the copy throws.
	 */
	public static boolean saveCalibrationToSd(File sdCardDirectory, int locationID, File tmpCalibrationFolder, String calibrationFolderName){
		boolean success = false;
		
		File root = prepareLocation(sdCardDirectory, locationID);
		if( root != null ){
			File out = new File(root, calibrationFolderName);
			try {
				FileHelper.copyDirectory(tmpCalibrationFolder, out);
				success = true;
			} catch (IOException e) {
				
			}
		}
		
		return success;
		
	}

}
