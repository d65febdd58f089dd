/*
 * Shared state for the map loaders: the map directory name, the last requested location id, and a
 * load state that starts at NEED_LOAD.
 */
package com.allevan.location.service;

public class WifiRefMapLoader {

    protected final static int LOAD_STATE_NEED_LOAD = 1;
    protected final static int LOAD_STATE_WORKING = 2;
    protected final static int LOAD_STATE_DONE = 3;

    protected int loadState = LOAD_STATE_NEED_LOAD;

    protected final String mapDirName;

    protected int locationId = -1;

    public WifiRefMapLoader(String mapDirName){
        this.mapDirName = mapDirName;
        this.loadState = LOAD_STATE_NEED_LOAD;
    }

}
