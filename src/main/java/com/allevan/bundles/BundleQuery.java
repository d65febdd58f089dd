/*
 * Identifies one bundle in a request by location, name and version.
 */
package com.allevan.bundles;

public class BundleQuery {
	public int locationID;
	public String bundleName;
	public int bundleVersion;

	public BundleQuery(String bundleName, int bundleVersion, int locationID) {
		this.bundleName = bundleName;
		this.bundleVersion = bundleVersion;
		this.locationID = locationID;
	}

	/**
	 * ("maps", 2, 7) yields
	 * <BundleQuery><LocationID>7</LocationID><BundleName>maps</BundleName><BundleVersion>2</BundleVersion></BundleQuery>.
	 */
	public String toXml() {
		return "<BundleQuery><LocationID>" + locationID + "</LocationID><BundleName>" + bundleName + "</BundleName><BundleVersion>" + bundleVersion + "</BundleVersion></BundleQuery>";
	}
}
