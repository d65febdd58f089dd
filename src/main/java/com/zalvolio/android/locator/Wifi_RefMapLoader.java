/*
 * Holds the load state and target directory for a Wifi reference map, starting in the need-load
 * state with no location id.
 */
package com.zalvolio.android.locator;

/**
 * Loading of Wifi Reference Map.
 */
class Wifi_RefMapLoader {
  protected static final int LOAD_STATE_NEED_LOAD = 1;
  protected static final int LOAD_STATE_WORKING = 2;
  protected static final int LOAD_STATE_DONE = 3;
  protected int loadState = LOAD_STATE_NEED_LOAD;
  protected final String mapDirName;
  /**
   * -1 stands for no location assigned yet.
   */
  protected int locationId = -1;
  
  public Wifi_RefMapLoader(String theMapDirName) {
    mapDirName = theMapDirName;
    loadState = LOAD_STATE_NEED_LOAD;
  }

}
