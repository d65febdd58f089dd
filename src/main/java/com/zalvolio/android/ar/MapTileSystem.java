package com.zalvolio.android.ar;

/**
 * Conversions between geographic coordinates and map or metric positions.
 */
class MapTileSystem {
    private static final double EarthRadius = 6378137;
    /**
     * Mercator y diverges at ±90°, so latitudes are clipped to this square-map limit.
     */
    private static final double MinLatitude = -85.05112878;
    private static final double MaxLatitude = 85.05112878;
    private static final double MinLongitude = -180;
    private static final double MaxLongitude = 180;

    private static final double radiusEquator = EarthRadius;
    private static final double radiusPol = 6356752.314;


    private static double clip(double n, double minValue, double maxValue) {
        return Math.min(Math.max(n, minValue), maxValue);
    }


    /**
     * Converts a latitude/longitude coordinate to a relative point in map.
     */
    public static RelPoint latLongToRelPoint(double pLatitude, double plongitude) {
        pLatitude = clip(pLatitude, MinLatitude, MaxLatitude);
        plongitude = clip(plongitude, MinLongitude, MaxLongitude);

        // Output lies in [0,1]. For example, latitude 0 and longitude 0 give (0.5, 0.5), and north
        // has smaller y.
        double x = (plongitude + 180) / 360;
        double sinLatitude = Math.sin(pLatitude * Math.PI / 180);
        double y = 0.5
                - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

        return new RelPoint(x, y);
    }


    /**
     * Converts a position in meters starting at the center to a latitude/longitude
     * coordinate.
     */
    public static GeoPoint locationPosToLatLong(double pPosX, double pPosY,
                                                GeoPoint pLocationCentre) {
        final double centreX = 0;
        final double centreY = 0;

        // 2π·R·cos(centre latitude) is the length of the parallel through the centre, so east–west
        // metres per degree shrink away from the equator: about 111 320 at 0° and 55 660 at 60°.
        double currentDiameterEquator = 2 * Math.PI
                * Math.cos(pLocationCentre.getLatitude() * Math.PI / 180)
                * radiusEquator;
        // Meridian length, about 110 946 m per degree of latitude.
        double currentDiameterPol = 2 * Math.PI * radiusPol;

        // latCentre holds the centre's longitude and lonCentre its latitude. p and q are their
        // metre equivalents.
        double latCentre = pLocationCentre.getLongitude();
        double lonCentre = pLocationCentre.getLatitude();

        double p = latCentre * currentDiameterEquator / 360;
        double q = lonCentre * currentDiameterPol / 360;

        double latitude = ((pPosX - centreX + p) * 360) / currentDiameterEquator;
        // Positive Y points south, so -200 lies 200 m north of the centre.
        double longitude = ((centreY - pPosY + q) * 360) / currentDiameterPol;

        // The local named latitude is the east–west value and goes in as longitude. Level is
        // always 0. Inverse of latLongToLocationPos.
        return new GeoPoint(longitude, latitude);
    }


    /**
     * Converts a latitude/longitude coordinate to a position in meters relative to a
     * reference location.
     *
     * @param pLatLong
     *            the location to convert
     * @param pLocationCentre
     *            the reference location at the centre of the view
     */
    public static Pos2D latLongToLocationPos(GeoPoint pLatLong,
                                             GeoPoint pLocationCentre) {
        // Returns metres east (x) and south (y) of the centre, narrowed to float.
        final double centreX = 0;
        final double centreY = 0;

        double currentDiameterEquator = 2 * Math.PI
                * Math.cos(pLocationCentre.getLatitude() * Math.PI / 180)
                * radiusEquator;
        double currentDiameterPol = 2 * Math.PI * radiusPol;

        double latCentre = pLocationCentre.getLongitude();
        double lonCentre = pLocationCentre.getLatitude();

        double p = latCentre * currentDiameterEquator / 360;
        double q = lonCentre * currentDiameterPol / 360;

        double x = centreX + ((pLatLong.getLongitude() * currentDiameterEquator / 360) - p);
        double y = centreY - ((pLatLong.getLatitude() * currentDiameterPol / 360) - q);

        return new Pos2D((float) x, (float) y);
    }
}
