/*
 * A point to plot on the compass together with its colour; distanceToCurrentUserPos is a mutable
 * field.
 */
package com.zalvolio.android.ar;

/**
 * class wrap geoPoint
 */
public class CompassItem {
 public final GeoPoint geoPoint;
 /**
  * In metres; CompassOverlay overwrites it on every draw.
  */
 public double distanceToCurrentUserPos = 0;
 public final int color;

 public CompassItem(final double lat, final double lon, final int level, final int color) {
  geoPoint = new GeoPoint(lat,lon,level);
  this.color = color;
 }
 
 public CompassItem(final GeoPoint gPoint, final int color) {
  geoPoint = gPoint;
  this.color = color;
 }
}
