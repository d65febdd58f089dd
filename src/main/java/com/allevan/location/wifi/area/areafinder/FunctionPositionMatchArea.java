package com.allevan.location.wifi.area.areafinder;

import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.location.wifi.position.thread.WifiPositionProvider;
import com.allevan.math.GeoMath;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.area.WifiResultArea;

/**
 * Scores 1 when the current Wi-Fi position lies inside the area's polygon (or on its edge) on the
 * area's plane ((int) z), else 0; also 0 while there is no position.
 */
public class FunctionPositionMatchArea extends AreaFunction
{
	@Override
	public double calc(WifiResultArea area, WifiScan scan)
	{
		WifiPosition pos = WifiPositionProvider.getInstance().getWifiPosition();
		if (pos == null || area.getPolygon() == null || (int) pos.getZ() != (int) area.getZ())
			return 0.;
		return GeoMath.isInsidePolygon(pos.getPos2D(), area.getPolygon().polygon) >= 0 ? 1. : 0.;
	}
}
