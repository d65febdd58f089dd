package com.zalvolio.android.locator;

import java.util.UUID;

/**
 * Wifi reference point at a 3D position in space.
 * The 3 Coordinates x, y and z are the main properties of the 3D-position;
 * the reference scan, the height quality and the building are held additionally.
 */
class Wifi_RefPoint {
  
  /**
   * Coordinates are fixed at construction. Building, scan, kind and ids can be set later, and the
   * last three are null until then.
   */
  public final float x;
  public final float y;
  public final float z;
  /**
   * The default is -1. Any negative value makes the post processor skip passing this point's
   * height to the pressure level watcher.
   */
  public float zQuality = -1.0f;
  private UUID linkedCalibRoute;
  private Wifi_Scan refScan;
  private Wifi_RouteKind refPointKind;
  private UUID uid;
  private UUID buildingID = null;

  public Wifi_RefPoint(float posX, float posY, float posZ, UUID theBuildingID) {
    this.x = posX;
    this.y = posY;
    this.z = posZ;
    buildingID = theBuildingID;
  }

  public UUID getUid() {
    return uid;
  }

  public void setUid(UUID uid) {
    this.uid = uid;
  }

  public Wifi_Scan getRefScan() {
    return refScan;
  }

  public void setLinkedCalibRoute(UUID linkedCalibRoute) {
    this.linkedCalibRoute = linkedCalibRoute;
  }

  public UUID getLinkedCalibRoute() {
    return linkedCalibRoute;
  }

  public void setRefScan(Wifi_Scan refScan) {
    this.refScan = refScan;
  }

  public Wifi_RouteKind getRefPointKind() {
    return refPointKind;
  }
  
  public void setRefPointKind(Wifi_RouteKind refPointKind) {
    this.refPointKind = refPointKind;
  }
  
  public void setZQuality(float value) {
    zQuality = value;
  }
  
  public float getZQuality() {
    return zQuality;
  }
  
  public void setBuildingID(UUID value) {
    buildingID = value;
  }
  
  public UUID getBuildingID() {
    return buildingID;
  }
}
