/*
 * Ordered list of bundle configuration entries with index-checked access.
 */
package com.allevan.bundles;

import java.util.ArrayList;

public class BundleConfig {
	
	private ArrayList<BundleConfigEntry> bundleConfigList;

	/**
	 * If the list exists it is cleared in place; otherwise a new one is created.
	 */
	public synchronized void resetBundleConfig() {
		if (bundleConfigList == null) {
			bundleConfigList = new ArrayList<BundleConfigEntry>();
		}
		else {
			bundleConfigList.clear();
		}	
	}
	
	public synchronized int getBundleCount() {
		return bundleConfigList.size();
	}
	
	public synchronized void add(BundleConfigEntry bundleConfig) {
		bundleConfigList.add(bundleConfig);
	}
	
	public synchronized BundleConfigEntry getBundleConfig(int index) {
		// Returns null when index is out of range.
		return index >= 0 && index < bundleConfigList.size() ? bundleConfigList.get(index) : null; 
	}
	
	/**
	 * Calls reset so the list is never null after construction.
	 */
	public BundleConfig() {
		reset();
	}
	
	public void reset() {
		bundleConfigList = new ArrayList<BundleConfigEntry>();
	}

}
