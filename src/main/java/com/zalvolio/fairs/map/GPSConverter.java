/*
 * Converts between map coordinates in meters and latitude/longitude with a flat projection around
 * the map centre from MapTools. One meter of y is a fixed share of the polar circumference, and
 * one meter of x a share of the equatorial circumference scaled by the cosine of the centre's
 * latitude. createParams computes these static factors lazily, and each public conversion calls it
 * first.
 */
package com.zalvolio.fairs.map;

import com.allevan.data.Pos2D;
import com.allevan.dataitems.GeoRef;
import com.allevan.dataitems.PosItem;
import com.calterix.android.maps.GeoPoint;

public class GPSConverter
{
	// --- Static Fields ---
	
    private static double radiusEquator = 6378137.0;    
    private static double radiusPol = 6356752.3140;
    private static double currentDiameterEquator;
    private static double currentDiameterPol;
    private static double centreX = 0.0;
    private static double centreY = 0.0;

    // --- MapItems to Lat/Long
    
    public static GeoRef metersToLatLong(PosItem posItem)
    {
		// Shifts both axes by 5000 and flips y. An item at (5000, 5000) maps to offset (0, 0), the
		// map centre itself, and larger item y values give lower latitudes.
		return metersToLatLong
		(
			posItem.getPos().x - 5000.0f,
			5000.0f - posItem.getPos().y
		);
    }

    // --- Implementation ---
    
    protected static void createParams()
    {
    	// Skips recomputation once centreX holds a nonzero value, so the factors are derived from
    	// the map centre only on the first call.
    	if (centreX != 0.0)
    		return;

    	GeoPoint mapCentre = MapTools.getMapCentre();
        
        currentDiameterPol = radiusPol * Math.PI * 2.0;
        currentDiameterEquator = Math.cos(mapCentre.getLatitude() * Math.PI / 180.0) * Math.PI * 2.0 * radiusEquator;
        
        centreX = currentDiameterEquator * mapCentre.getLongitude() / 360.0;
        centreY = currentDiameterPol * mapCentre.getLatitude() / 360.0;
    }
    
    // --- Public API ---

    public static GeoRef metersToLatLong(double posX, double posY)
    {
    	createParams();
    	
    	double longitude = (centreX + posX) * 360.0 / currentDiameterEquator;
    	double latitude = (centreY + posY) * 360.0 / currentDiameterPol;
		return new GeoRef(latitude, longitude);
    }
    
    public static Pos2D latLongToMeters(double latitude, double longitude)
    {
		createParams();
		
		double posX = longitude * currentDiameterEquator / 360.0 - centreX;
		double posY = latitude * currentDiameterPol / 360.0 - centreY;
		return new Pos2D((float) posX, (float) posY);
    }
}
