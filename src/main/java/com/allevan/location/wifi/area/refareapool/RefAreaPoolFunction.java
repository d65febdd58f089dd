package com.allevan.location.wifi.area.refareapool;

import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.WifiResultArea;

import java.util.ArrayList;

/**
 * One step of the reference area pool chain. Each step receives the list returned by the previous
 * step.
 */
public abstract class RefAreaPoolFunction {
	
	/**
	 * Get an new input list of reference wifi areas and the scan result which is to be used to calculate changes based on the scan.
	 */
	public abstract ArrayList<WifiResultArea> apply(ArrayList<WifiResultArea> source, WifiScan scan);
	
	/**
	 * Restarts the function.
	 */
	public abstract void restart();
}
