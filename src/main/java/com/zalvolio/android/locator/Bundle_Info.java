/*
 * Holds one bundle as described by the server: location, name, version, revision, size, state
 * text, download URL and a list of key/value properties. Numeric fields start at UNDEF, size at 0
 * and text at empty, so an untouched instance is never valid.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Bundle_Info
{

    /**
     * Marks a location, version or revision that has not been set yet.
     */
    public static final int UNDEF = -1;

    private int locationID;

    private String bundleName;

    private int bundleVersion;

    private int bundleRevision;

    private int  bundleSize;

    private String  bundleState;

    private String downloadURL;

    /**
     * Starts empty, and addProperty appends without checking for an existing key.
     */
    private ArrayList<Bundle_Property> properties = new ArrayList<Bundle_Property>();

    /**
     * The state text that marks a bundle as valid; the match is exact and case-sensitive.
     */
    static final String TAG_OK = "Found";


    public Bundle_Info()
    {
        setLocationID(UNDEF);
        setBundleName("");
        setBundleVersion(UNDEF);
        setBundleRevision(UNDEF);
        setBundleSize(0);
        setBundleState("");
        setDownloadURL("");
    }

    public boolean isValid()
    {
        return bundleState.equals(TAG_OK);
    }

    public void addProperty(Bundle_Property property)
    {
        properties.add(property);
    }

    /**
     * Matches keys ignoring case and returns the first match, so with duplicate keys the earliest
     * added value wins. An absent key gives defaultValue.
     */
    public String getProperty(String key, String defaultValue)
    {
        for (Bundle_Property property : properties)
        {
            if (property.getKey().equalsIgnoreCase(key))
            {
                return property.getValue();
            }
        }

        return defaultValue;

    }

    public void clearProperties()
    {
        properties.clear();
    }

    public void setBundleName(String bundleName)
    {
        this.bundleName = bundleName;
    }

    public String getBundleName()
    {
        return bundleName;
    }

    public void setLocationID(int locationID)
    {
        this.locationID = locationID;
    }

    public int getLocationID()
    {
        return locationID;
    }

    public void setBundleVersion(int bundleVersion)
    {
        this.bundleVersion = bundleVersion;
    }

    public int getBundleVersion()
    {
        return bundleVersion;
    }

    public void setBundleRevision(int bundleRevision)
    {
        this.bundleRevision = bundleRevision;
    }

    public int getBundleRevision()
    {
        return bundleRevision;
    }

    public void setBundleSize(int bundleSize)
    {
        this.bundleSize = bundleSize;
    }

    public int getBundleSize()
    {
        return bundleSize;
    }

    public void setBundleState(String bundleState)
    {
        this.bundleState = bundleState;
    }

    public String getBundleState()
    {
        return bundleState;
    }

    public void setDownloadURL(String downloadURL)
    {
        this.downloadURL = downloadURL;
    }

    public String getDownloadURL()
    {
        return downloadURL;
    }
}
