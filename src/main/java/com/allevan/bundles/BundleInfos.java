/*
 * Indexed list of BundleInfo results.
 */
package com.allevan.bundles;

import java.util.ArrayList;

public class BundleInfos {
	private ArrayList<BundleInfo> bundleInfos = new ArrayList<BundleInfo>();
	
	public int getCount() {
		// Guards against a null list and reports 0 in that case.
		return bundleInfos == null ? 0 : bundleInfos.size();  
	}

	public BundleInfo get(int index) {
		// Returns null when index is out of range.
		return index >= 0 && index < bundleInfos.size() ? bundleInfos.get(index) : null;  
	}	
	
	public void add(BundleInfo bundleInfo) {
		bundleInfos.add(bundleInfo);
	}
	
}
