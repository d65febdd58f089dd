/*
 * Synchronized list of bundle configuration entries, filled through add and read back by index.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Bundle_Config
{

    private ArrayList<Bundle_ConfigEntry> bundleConfigList;

    /**
     * When a list already exists it is cleared in place, so the same list object is reused.
     */
    public synchronized void resetBundleConfig()
    {
        if (bundleConfigList == null)
            bundleConfigList = new ArrayList<Bundle_ConfigEntry>();
        else
            bundleConfigList.clear();
    }

    public synchronized int getBundleCount()
    {
        return this.bundleConfigList.size();
    }

    public synchronized void add(Bundle_ConfigEntry bundleConfig)
    {
        this.bundleConfigList.add(bundleConfig);
    }

    /**
     * An index outside the list, including a negative one, returns null instead of throwing.
     */
    public synchronized Bundle_ConfigEntry getBundleConfig(int index)
    {
        if (index < 0 || index >= bundleConfigList.size())
        {
            return null;
        }

        return bundleConfigList.get(index);

    }

    public Bundle_Config()
    {
        reset();
    }

    public void reset()
    {
        bundleConfigList = new ArrayList<Bundle_ConfigEntry>();
    }

}
