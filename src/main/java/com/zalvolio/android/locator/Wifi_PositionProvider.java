package com.zalvolio.android.locator;

import java.util.Date;

/**
 * Contain a thread save access to actual and old position (Wifi_Position)
 * The first element in the list of the possible positions (List of Wifi_Position)
 * give is the actual position.
 * All functions are thread save.
 */
class Wifi_PositionProvider {
  
  private static Wifi_PositionProvider instance = null;
  private int tactID = 0;
  private Wifi_Position oldPosition = null;
  private Wifi_Position actPosition = null;
  
  /**
   * Created lazily under the class lock, so concurrent first calls still get one instance.
   */
  public static synchronized Wifi_PositionProvider getInstance() {
    if (instance == null) {
      instance = new Wifi_PositionProvider();
    }
    return instance;
  }

  private Wifi_PositionProvider() {
    reset();
  }

  /**
   * Zero means no position yet; the first setWifiPosition hands out tact 1.
   */
  private synchronized void reset() {
    tactID = 0;
    actPosition = null;
    oldPosition = null;
  }

  /**
   * get the actual Position
   */
  public synchronized Wifi_Position getWifiPosition() {
    return actPosition;
  }
  
  public synchronized Wifi_WorldPos getWorldPos() {
    // Returns null without a position or without a GPS reference. Local x/y are taken relative to
    // that reference, turned into latitude and longitude, then into world coordinates.
    if (actPosition == null) {
      return null;
    }
    
    final Wifi_GpsRef wifiGpsRef = LocationServiceBundleDataProvider.getInstance().getWifiGpsRef();
    if (wifiGpsRef == null) {
      return null;
    }
    final Gps_Pos gpsPos1 = new Gps_Pos(wifiGpsRef.getLatitude(), wifiGpsRef.getLongitude());
    final Gps_Pos gpsPos2 = MapTileSystem.locationPosToLatLong(actPosition.getX(), actPosition.getY(), gpsPos1);

    final General_WorldPos posXY = MapTileSystem.latLongToWorldPos(gpsPos2.latitude, gpsPos2.longitude);

    final LevelHeightTable levelHeightTable = LocationServiceBundleDataProvider.getInstance().getLevelHeightTable();
    final float zPos = actPosition.getZ();
    // The level comes from the height table for z and building. The orientation is the current
    // reading, not one stored with the position.
    final int level = levelHeightTable.getLevel(zPos, actPosition.getBuildingID());
    double orientation = Orientation_ActScanResultProvider.getInstance().getOrientation();
    Wifi_WorldPos resultPos = new Wifi_WorldPos(
        posXY.x,
        posXY.y,
        zPos,
        level,
        actPosition.getBuildingID(),
        orientation,
        new Date());
    return resultPos;
  }

  /**
   * get the second last position
   */
  public synchronized Wifi_Position getWifiOldPosition() {
    return oldPosition;
  }
  
  /**
   * set the actual Position and copy the old position
   */
  public synchronized void setWifiPosition(Wifi_Position theWifiPosition) {
    // The passed position is changed in place: it gets the new tact and the wall clock time in
    // milliseconds. A null argument throws NullPointerException.
    tactID++;
    oldPosition = actPosition;
    actPosition = theWifiPosition;
    actPosition.setTactID(tactID);
    final Date timeStamp = new Date();
    actPosition.setTimeStamp(timeStamp.getTime());
  }
  
  public synchronized int getTactID() {
    return tactID;
  }
  
  public synchronized void restart() {
    reset();
  }
  

}
