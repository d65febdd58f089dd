/*
 * Holds an immutable latitude, longitude and integer level, and turns them into and back out of a
 * "GeoPoint{[lat|lon|level]}" text form.
 */
package com.zalvolio.android.ar;

/**
 * Represents a geographical location with a latitude and a longitude.
 */
public class GeoPoint {
    private final double latitude;
    private final double longitude;
    /**
     * Level defaults to 0 when only coordinates are given.
     */
    private final int level;


    public GeoPoint(double pLatitude, double pLongtitude) {
        latitude = pLatitude;
        longitude = pLongtitude;
        level = 0;
    }


    public GeoPoint(double pLatitude, double pLongtitude, int pLevel) {
        latitude = pLatitude;
        longitude = pLongtitude;
        level = pLevel;
    }


    /**
     * Parses the toString form: "GeoPoint{[1.5|2.5|3]}" becomes "1.5#2.5#3" and splits into three
     * numbers; input with fewer than three parts or non-numeric parts throws.
     */
    public GeoPoint(String pVal) {
        String vVal = pVal.replace("GeoPoint{[", "").replace("]}", "").replace("|", "#");
        String[] vItems = vVal.split("#");

        latitude = Double.parseDouble(vItems[0]);
        longitude = Double.parseDouble(vItems[1]);
        level = Integer.parseInt(vItems[2]);
    }


    public double getLatitude() {
        return latitude;
    }


    public double getLongitude() {
        return longitude;
    }


    public int getLevel() {
        return level;
    }


    @Override
    public String toString() {
        return "GeoPoint{[" + latitude + "|" + longitude
                + "|" + level + "]}";
    }
}
