/*
 * Record of a bundle already on the device, compared by name with config entries and by revision
 * with server infos.
 */
package com.zalvolio.android.locator;

class Bundle_InstalledBundle
{
    public int locationID;

    public String bundleName;

    public int bundleVersion;

    public int bundleRevision;

    public long timeStamp;

    public boolean isInstalled(Bundle_ConfigEntry bc)
    {
        return bundleName.equalsIgnoreCase(bc.getName());
    }

    public boolean isUpdateAvailable(Bundle_Info bi)
    {
        // Any differing revision counts, lower as well as higher, but only when the name (ignoring
        // case) and the version match. Installed revision 3 against server revision 2 gives true.
        if (bundleName.equalsIgnoreCase(bi.getBundleName()) && bundleVersion == bi.getBundleVersion() && bundleRevision != bi.getBundleRevision())
            return true;
        else
            return false;
    }


    public Bundle_InstalledBundle()
    {
        locationID = 0;
        bundleName =  "NONE";
        bundleVersion = -1;
        bundleRevision = -1;
        timeStamp = 0;
    }

    @Override
    public String toString()
    {
        return "Name=" + bundleName + " Vers=" + bundleVersion +  "Rev="  + bundleRevision +  "time" + timeStamp;
    }
}
