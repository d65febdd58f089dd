/*
 * Holds one bundle's start-up rules, which needLoadForStart combines into a single yes or no
 * decision.
 */
package com.zalvolio.android.locator;

class Bundle_ConfigEntry
{
    private String name;

    /**
     * Levels ascend from UNKNOWN to HIGH so they can be compared numerically with a device's
     * level.
     */
    public static final int DEVICE_LEVEL_UNKNOWN = 0;
    public static final int DEVICE_LEVEL_LOW = 1;
    public static final int DEVICE_LEVEL_MID = 2;
    public static final int DEVICE_LEVEL_HIGH = 3;

    public String getLangFilter()
    {
        return langFilter;
    }


    private boolean adminOnly;

    private boolean needToStart;

    private int  minDeviceLevel;

    private int  version;

    private String langFilter;

    /**
     * Returns true only when all of these hold: the entry is marked for start, the admin check
     * passes, the device level is at least the minimum, and the filter is empty or matches the
     * language ignoring case. For example, minDeviceLevel MID (2) with a LOW (1) device gives
     * false.
     */
    public boolean needLoadForStart(boolean theAdminName, int theDeviceLevel, String theLang)
    {
        if (!needToStart || (adminOnly && !theAdminName) || minDeviceLevel > theDeviceLevel || (langFilter.length() > 0 && !langFilter.equalsIgnoreCase(theLang)))
            return false;
        else
            return true;
    }


    public void setLangFilter(String langFilter)
    {
        this.langFilter = langFilter;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isAdminOnly()
    {
        return adminOnly;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setAdminOnly(boolean adminOnly)
    {
        this.adminOnly = adminOnly;
    }

    public boolean isNeedToStart()
    {
        return needToStart;
    }

    public void setNeedToStart(boolean needToStart)
    {
        this.needToStart = needToStart;
    }

    public int getMinDeviceLevel()
    {
        return minDeviceLevel;
    }

    public void setMinDeviceLevel(int minDeviceLevel)
    {
        this.minDeviceLevel = minDeviceLevel;
    }

    /**
     * The defaults make an entry that never loads at start and accepts any language.
     */
    public Bundle_ConfigEntry()
    {
        name = "";
        adminOnly = false;
        needToStart = false;
        minDeviceLevel = DEVICE_LEVEL_UNKNOWN;
        version = 1;
        langFilter = "";
    }
}
