package com.zalvolio.android.locator;

/**
 * A query for searching  a specific Location and including bundleName and version to check within that location.
 */
class Bundle_Query
{
	public String    bundleName;
	public int       bundleVersion;
	public int       locationID;
	
	public Bundle_Query(String bundleName, int bundleVersion, int locationID)
	{
		this.bundleName = bundleName;
		this.bundleVersion = bundleVersion;
		this.locationID    = locationID;
	}
	
	public String toXml()
	{
		String res = "<BundleQuery>" +
                "<LocationID>" + locationID + "</LocationID>" +
                "<BundleName>" + bundleName + "</BundleName>" +
                "<BundleVersion>" + bundleVersion + "</BundleVersion>" +
                "</BundleQuery>";
		return res;
	}
}
