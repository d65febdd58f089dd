/*
 * Turns a distance into a coarse label naming the first threshold the value falls below, so each
 * label is an upper bound. The steps are 25 m up to 100 m, then 150 and 200, then 100 m steps to
 * 1900 m, then kilometres up to 10.
 */
package com.allevan.map.tools;

public class MapDistanceTool {

    /**
     * Negative input means unknown and yields "---". Every comparison is strict: 12 gives "25m",
     * exactly 100 gives "150m", and 1950 gives "2km". NaN fails every comparison and ends at ">
     * 10km".
     */
    public static String getDistanceString(float distance) {
        if (distance < 0) {
            return "---";
        }
        if (distance < 10) {
            return "< 10m";
        } else if (distance < 25) {
            return "25m";
        } else if (distance < 50) {
            return "50m";
        } else if (distance < 75) {
            return "75m";
        } else if (distance < 100) {
            return "100m";
        } else if (distance < 150) {
            return "150m";
        } else if (distance < 200) {
            return "200m";
        } else if (distance < 300) {
            return "300m";
        } else if (distance < 400) {
            return "400m";
        } else if (distance < 500) {
            return "500m";
        } else if (distance < 600) {
            return "600m";
        } else if (distance < 700) {
            return "700m";
        } else if (distance < 800) {
            return "800m";
        } else if (distance < 900) {
            return "900m";
        } else if (distance < 1000) {
            return "1000m";
        } else if (distance < 1100) {
            return "1100m";
        } else if (distance < 1200) {
            return "1200m";
        } else if (distance < 1300) {
            return "1300m";
        } else if (distance < 1400) {
            return "1400m";
        } else if (distance < 1500) {
            return "1500m";
        } else if (distance < 1600) {
            return "1600m";
        } else if (distance < 1700) {
            return "1700m";
        } else if (distance < 1800) {
            return "1800m";
        } else if (distance < 1900) {
            return "1900m";
        } else if (distance < 2000) {
            // From 1900 on, labels switch to kilometres, so 1900 to 1999.9 reads "2km".
            return "2km";
        } else if (distance < 3000) {
            return "3km";
        } else if (distance < 4000) {
            return "4km";
        } else if (distance < 5000) {
            return "5km";
        } else if (distance < 6000) {
            return "6km";
        } else if (distance < 7000) {
            return "7km";
        } else if (distance < 8000) {
            return "8km";
        } else if (distance < 9000) {
            return "9km";
        } else if (distance < 10000) {
            return "10km";
        } else {
            return "> 10km";
        }

    }
}
