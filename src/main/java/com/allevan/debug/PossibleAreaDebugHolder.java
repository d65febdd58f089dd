/*
 * Holds three numbered slots of WifiArea lists, set and read by a number from 1 to 3 under the
 * object lock, and returns their contents as strings for display.
 */
package com.allevan.debug;

import com.allevan.location.wifi.general.WifiArea;

import java.util.ArrayList;

public class PossibleAreaDebugHolder {
	private ArrayList<WifiArea> possibleAreas1 = null;
	private ArrayList<WifiArea> possibleAreas2 = null;
	private ArrayList<WifiArea> possibleAreas3 = null;
	
	/**
	 * Numbers other than 1, 2 or 3 are ignored; the list is kept by reference, so later changes to
	 * it appear in later reads.
	 */
	public synchronized void setResultAreas(int nr, ArrayList<WifiArea> value) {
		switch (nr) {
		case 1:
			possibleAreas1 = value;
			break;
		case 2:
			possibleAreas2 = value;
			break;
		case 3:
			possibleAreas3 = value;
			break;
		default:
			break;
		}
	}
	
	/**
	 * An unknown number or an unset slot gives the single entry "NO_Areas", while an empty list
	 * gives an empty array; e.g. getResultAreas(4) returns {"NO_Areas"}.
	 */
	public synchronized String[] getResultAreas(int nr) {
		ArrayList<WifiArea> possibleAreas = null;
		switch (nr) {
		case 1:
			possibleAreas = possibleAreas1;
			break;
		case 2:
			possibleAreas = possibleAreas2;
			break;
		case 3:
			possibleAreas = possibleAreas3;
			break;
		default:
			break;
		}
		
		String[] result;
		if (possibleAreas == null) {
			result = new String[] { "NO_Areas" };
		} else {
			int count = possibleAreas.size();
			result = new String[count];
			for (int i=0;i<count;i++)
				result[i] = possibleAreas.get(i).toString();
		}
		return result;
	}
}
