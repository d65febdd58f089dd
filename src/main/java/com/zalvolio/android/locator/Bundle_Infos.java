/*
 * Indexed list of Bundle_Info entries. get returns null for an index outside the list instead of
 * throwing, and getCount treats a missing list as empty.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Bundle_Infos
{
    private ArrayList<Bundle_Info> bundleInfos;

    public Bundle_Infos()
    {
        bundleInfos = new ArrayList<Bundle_Info>();
    }

    public int getCount()
    {
        return bundleInfos == null ? 0 : bundleInfos.size();
    }

    public Bundle_Info get(int index)
    {
        if (index < 0 || index >= bundleInfos.size())
        {
            return null;
        }

        return bundleInfos.get(index);
    }

    public void add(Bundle_Info bundleInfo)
    {
        bundleInfos.add(bundleInfo);
    }

}
