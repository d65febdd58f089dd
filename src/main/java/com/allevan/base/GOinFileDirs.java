/*
 * Lazily created singleton that holds a root directory and maps a location ID to its folder
 * beneath that root.
 */
package com.allevan.base;

import java.io.File;

public class GOinFileDirs
{
    private static GOinFileDirs instance;

    public static GOinFileDirs getInstance() {

        if(GOinFileDirs.instance == null)
            GOinFileDirs.instance = new GOinFileDirs();
        return GOinFileDirs.instance;
    }

    private int activeLocationID = -1;

    private File rootDir = null;

    synchronized public File getRootDir() { return this.rootDir; }

    synchronized public void setRootDir(final File value) { this.rootDir = value; }

    /**
     * For locationID 3 this gives rootDir/Location_3; with no root set, File treats the parent as
     * absent and returns the relative path Location_3.
     */
    synchronized public File getLocationDir(final int locationID) {
        final Integer ll = new Integer(locationID);
        final String locString = "Location_" + ll.toString();
        return new File(this.rootDir,locString);
    }
}
