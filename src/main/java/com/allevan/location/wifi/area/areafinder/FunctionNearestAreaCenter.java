package com.allevan.location.wifi.area.areafinder;

import com.allevan.data.Pos3D;
import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.location.wifi.position.thread.WifiPositionProvider;
import com.allevan.math.GeoMath;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.WifiResultArea;

/**
 * Scores 1 - distance / maxDistance for the distance from the current Wi-Fi position to the area's
 * centroid, never below 0; 0 while there is no position or the area has no centroid.
 */
public class FunctionNearestAreaCenter extends AreaFunction
{
	private float maxDistance = 100f;

	public void setMaxDistance(float maxDistance_)
	{
		this.maxDistance = maxDistance_;
	}

	@Override
	public double calc(WifiResultArea area, WifiScan scan)
	{
		WifiPosition pos = WifiPositionProvider.getInstance().getWifiPosition();
		Pos3D center = area.getPolygon() == null ? null : area.getPolygon().getCentroid();
		if (pos == null || center == null)
			return 0.;
		float dist = GeoMath.distance(pos.getPos2D(), center);
		return Math.max(0., 1. - dist / maxDistance);
	}
}
