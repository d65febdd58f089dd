/*
 * One bundle's configuration: its name, version, whether it is admin-only or needed at start, the
 * minimum device level, and an optional language filter. needLoadForStart combines these settings
 * into one yes-or-no answer.
 */
package com.allevan.bundles;

public class BundleConfigEntry {
    public final static int DEVICE_LEVEL_UNKNOWN = 0;
    public final static int DEVICE_LEVEL_LOW = 1;
    public final static int DEVICE_LEVEL_MID = 2;
    public final static int DEVICE_LEVEL_HIGH = 3;

    private String name = "";
    private boolean adminOnly = false;
    private boolean needToStart = false;
    private int minDeviceLevel = DEVICE_LEVEL_UNKNOWN;
    private int version = 1;
    private String
            langFilter =
            ""; // if filled it contains the language filter (ISO-639 like "DE"). For Bundles with this filter: the bundle must be provided for the specified language.


    public String getLangFilter() {
        return langFilter;
    }


    /**
     * All four conditions must hold: needToStart is set; the bundle is not admin-only, or admin is
     * on; minDeviceLevel <= theDeviceLevel; and langFilter is empty or equals deviceLang ignoring
     * case. For example, with minDeviceLevel MID (2) and filter "DE", level 1 gives false, and
     * level 3 with "de" gives true.
     */
    public boolean needLoadForStart(boolean adminOn, int theDeviceLevel, String deviceLang) {
        return needToStart
                && (!adminOnly || adminOn)
                && (minDeviceLevel <= theDeviceLevel)
                && (langFilter.length() <= 0 || langFilter.equalsIgnoreCase(deviceLang));
    }

    public void setLangFilter(String langFilter) {
        this.langFilter = langFilter;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdminOnly() {
        return adminOnly;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAdminOnly(boolean adminOnly) {
        this.adminOnly = adminOnly;
    }

    public boolean isNeedToStart() {
        return needToStart;
    }

    public void setNeedToStart(boolean needToStart) {
        this.needToStart = needToStart;
    }

    public int getMinDeviceLevel() {
        return minDeviceLevel;
    }

    public void setMinDeviceLevel(int minDeviceLevel) {
        this.minDeviceLevel = minDeviceLevel;
    }
}
