package com.zalvolio.android.locator;

class MapTileSystem
{
     private static final double EarthRadius = 6378137;
     /**
      * These latitude limits make the Mercator square exactly as tall as it is wide. Beyond them y
      * would leave [0..1], and it becomes infinite at the poles.
      */
     private static final double MinLatitude = -85.05112878;
     private static final double MaxLatitude = 85.05112878;
     private static final double MinLongitude = -180;
     private static final double MaxLongitude = 180;

     private static final double radiusPol     = 6356752.314;
     private static final double radiusEquator = 6378137;

     /// <summary>
     /// Clips a number to the specified minimum and maximum values.
     /// </summary>
     /// <param name="n">The number to clip.</param>
     /// <param name="minValue">Minimum allowable value.</param>
     /// <param name="maxValue">Maximum allowable value.</param>
     /// <returns>The clipped value.</returns>
     private static double clip(double n, double minValue, double maxValue)
     {
         return Math.min(Math.max(n, minValue), maxValue);
     }

    /// <summary>
    /// Converts a point from latitude/longitude WGS-84 coordinates (in degrees)
    /// into world-position.
    /// Range is [0..1]
    /// </summary>
    /// <param name="latitude">Latitude in degrees.</param>
    /// <param name="longitude">Longitude in degrees.</param>
    static public General_WorldPos latLongToWorldPos(double latitude, double longitude)
    {
        // Clipping keeps sinLatitude away from ±1, so the logarithm below stays finite.
        latitude = clip(latitude, MinLatitude, MaxLatitude);
        longitude = clip(longitude, MinLongitude, MaxLongitude);

        // For example, latitude 0 and longitude 0 give (0.5, 0.5), and longitude 90 gives x =
        // 0.75. y grows southward.
        double x = (longitude + 180) / 360;
        double sinLatitude = Math.sin(latitude * Math.PI / 180);
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

        return new General_WorldPos(x, y);
    }

    /// <summary>
    /// Converts a world-position (range [0..1]) into
    /// latitude/longitude WGS-84 coordinates (in degrees).
    /// </summary>
    /// <param name="x">World position X.</param>
    /// <param name="y">World position Y.</param>
    static public Gps_Pos woldPosToLatLong(double x, double y)
    {
        // This is the inverse of latLongToWorldPos and recentres on (0.5, 0.5), so (0.5, 0.5)
        // returns latitude 0, longitude 0. Inputs are not clipped here.
        y = 0.5 - y;
        x = x - 0.5;

        double latitude  = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
        double longitude = 360 * x;
        return new Gps_Pos(latitude, longitude);
    }

    /**
     * This is the inverse of MathLocator.TransformToLocationPos. Local metres, with the centre at
     * (5000, 5000) and y growing southward, are turned back into degrees around centreLocation.
     */
    static public Gps_Pos locationPosToLatLong(double x, double y, Gps_Pos centreLocation)
    {
        Gps_Pos ret = new Gps_Pos();

        double currentDiameterPol     = 2*Math.PI*radiusPol;
        double currentDiameterEquator = 2*Math.PI*Math.cos(centreLocation.latitude*Math.PI/180.0)*radiusEquator; 
        double centerPosEquator = currentDiameterEquator*centreLocation.longitude/360.0;
        double centerPosPol     = currentDiameterPol*centreLocation.latitude/360.0;
        double lngPos = (x  - 5000) + centerPosEquator;
        double latPos = (5000 - y) + centerPosPol;

        ret.longitude = lngPos * 360 / currentDiameterEquator;
        ret.latitude  = latPos * 360 / currentDiameterPol;

        return ret;
    }
    
}
