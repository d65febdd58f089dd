/*
 * Projects a GPS position onto a flat local grid around a centre position, using the equatorial
 * and polar radii of the WGS84 ellipsoid in metres. Longitude is scaled by the equatorial
 * circumference shrunk by the cosine of the centre's latitude, and latitude by the polar
 * circumference, each divided by 360. The centre lands at (5000, 5000), and y is negated so points
 * further north get smaller y.
 */
package com.allevan.math;

import com.allevan.data.GpsPos;
import com.allevan.data.Pos2D;

public class GpsCoordMath {
    private static double radiusEquator = 6378137.0;
    private static double radiusPol = 6356752.314;

    public static Pos2D TransformToLocationPos(GpsPos locationCenter, GpsPos locationAct) {

        Pos2D result = new Pos2D();

        double currentDiameterPol = 2.0 * Math.PI * radiusPol;
        double currentDiameterEquator = 2.0 * Math.PI
                * Math.cos(locationCenter.latitude * Math.PI / 180.0) * radiusEquator;

        double centreX = locationCenter.longitude * currentDiameterEquator / 360.0;
        double centreY = locationCenter.latitude * currentDiameterPol / 360.0;

        double gpsX = locationAct.longitude * currentDiameterEquator / 360.0;
        double gpsY = locationAct.latitude / 360.0 * currentDiameterPol;

        // Positions are shifted by 5000 relative to the centre
        result.x = (float) (gpsX + 5000.0 - centreX);
        result.y = (float) -(gpsY - 5000.0 - centreY);
        return result;
    }
}
