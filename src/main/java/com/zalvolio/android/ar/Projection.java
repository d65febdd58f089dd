package com.zalvolio.android.ar;

import android.graphics.Point;

/**
 *  Class to convert real world coordinates to screen coordinates
 */
public class Projection
{
    public static final double wideAngleLensMax = 120; // 120°
    public static final double wideAngleLensMin = 65; // 65°
	private final ARView arView;

	/**
	 * Do not use constructor discreetly.
	 * 
     */
	protected Projection(ARView arView) {
        this.arView = arView;
    }



	/**
	 * Converts a latitude / longitude pair to an (x,y) coordinate in pixels
	 * @param in a GeoPoint containing the latitude / longitude pair
	 * @return a pixel coordinate to paint to the ARView
	 */
	public Point toPixels(GeoPoint in) {
		return toPixels(in.getLatitude(), in.getLongitude());
	}


 
	/** Converts a latitude then longitude to an (x,y) coordinate in pixels
	 *
     */
	public Point toPixels(double latitude, double longitude) {
		Pos2D pos = MapTileSystem.latLongToLocationPos(new GeoPoint(latitude, longitude), arView.centre);

        double  angleInDegrees = (Math.atan2(pos.y, pos.x) * 180.0 / Math.PI);

        if (angleInDegrees < 0) {
            angleInDegrees +=  360.0;
        }
        if (angleInDegrees >= 360) {
            angleInDegrees -= 360.0;
        }
        /* max. distance we estimate 30m*/

        double val = Math.sqrt(pos.x * pos.x + pos.y * pos.y) / 30.0;
        if (val  > 1.0) {
            val = 1.0;
        }

        double cameraOpeningAngleLensX =  wideAngleLensMax - (wideAngleLensMax - wideAngleLensMin) *val;

        double diffAngle =  angleInDegrees - arView.getHeadingInDegrees();
        // Wrapped into -180..180 at the 0/360 seam: a bearing of 350 with heading 10 lies 20 degrees left.
        if (diffAngle > 180) {
            diffAngle -= 360;
        }
        if (diffAngle < -180) {
            diffAngle += 360;
        }

        double x = (diffAngle / (cameraOpeningAngleLensX / 2.0)) * arView.getARClip().width() / 2 + arView.getARClip().width() / 2;

        return new Point((int)x, arView.getARClip().height() / 2);
    }



    public float getDistanceInMeters(double latitude, double longitude) {
        Pos2D pos = MapTileSystem.latLongToLocationPos(new GeoPoint(latitude, longitude), arView.centre);


        return (float)Math.sqrt(pos.x * pos.x + pos.y * pos.y);
    }

    public  float getDistanceInMeters(GeoPoint geoPoint) {
        return  getDistanceInMeters(geoPoint.getLatitude(), geoPoint.getLongitude());
    }

}
