/*
 * Holds one installed bundle's name, version, revision and time stamp, and compares it against
 * config entries and offered bundle info by name, ignoring case.
 */
package com.allevan.bundles;

public class InstalledBundle 
{
	public int locationID = 0;
	public String bundleName = "NONE";
	public int bundleVersion = -1;
	public int bundleRevision = -1;
	public long timeStamp = 0;
	
	public boolean isInstalled(BundleConfigEntry cfg)
	{
		return (bundleName.equalsIgnoreCase(cfg.getName()));
	}
	
	/**
	 * True only for the same name and the same version with a different revision: installed
	 * version 3 revision 5 against offered 3/6 gives true, while 3/5 or 4/6 gives false.
	 */
	public boolean isUpdateAvailable(BundleInfo bi)
	{
		return (bundleName.equalsIgnoreCase(bi.getBundleName())  
				&& (bundleVersion == bi.getBundleVersion())
				&& (bundleRevision != bi.getBundleRevision())
			   );
	}

	public String toString()
	{
		return "Name=" + bundleName + " Vers=" + bundleVersion + "Rev=" + bundleRevision + "time" + timeStamp;
	}	
}
