/*
 * Builds a one-line navigation hint for a position on the route held by a RouteProvider. The
 * latitude and longitude are converted to map coordinates through the provider's GPS reference and
 * paired with the floor scaled by 3. If a level change lies ahead of the nearest route node on the
 * same level within 150 m, a WayDirections item describes it and names the target floor. Otherwise
 * an Info item gives the remaining distance to the destination or reports arrival. Without a GPS
 * reference or route the result is null.
 */
package com.zalvolio.android.routes;

import java.util.ArrayList;

import routedefault.SoapClient;
import routedefault.LevelChange;
import routedefault.RouteNode;
import routedefault.RouteBuilder;
import routedefault.PointD;
import routedefault.Point2F;
import routedefault.LevelPoint;
import routedefault.GpsReference;

public class RouteInfoProvider
{
	public RouteInfoProvider(RouteProvider routeProvider)
	{
		this.routeProvider = routeProvider;
	}
	
	/**
	 * Rounds a distance in meters up to the next bucket boundary for display, e.g. 30 lies in [25,
	 * 50) and gives "50m", and 1950 gives "2km"; negative values give "---" and 10000 or more
	 * gives "> 10km".
	 */
	private static String formatDistance(float value)
	{
		String strResultDistance = "---";
		
		if (value < 0) 
			strResultDistance = "---";
		else if (value < 10f)
			strResultDistance = "< 10m";
		else if (value < 25f)
			strResultDistance = "25m";
		else if (value < 50f)
			strResultDistance = "50m";
		else if (value < 75f)
			strResultDistance = "75m";
		else if (value < 100f)
			strResultDistance = "100m";
		else if (value < 150f)
			strResultDistance = "150m";
		else if (value < 200f)
			strResultDistance = "200m";
		else if (value < 300f)
			strResultDistance = "300m";
		else if (value < 400f)
			strResultDistance = "400m";
		else if (value < 500f)
			strResultDistance = "500m";
		else if (value < 600f)
			strResultDistance = "600m";
		else if (value < 700f)
			strResultDistance = "700m";
		else if (value < 800f)
			strResultDistance = "800m";
		else if (value < 900f)
			strResultDistance = "900m";
		else if (value < 1000f)
			strResultDistance = "1000m";
		else if (value < 1100f)
			strResultDistance = "1100m";
		else if (value < 1200f)
			strResultDistance = "1200m";
		else if (value < 1300f)
			strResultDistance = "1300m";
		else if (value < 1400f)
			strResultDistance = "1400m";
		else if (value < 1500f)
			strResultDistance = "1500m";
		else if (value < 1600f)
			strResultDistance = "1600m";
		else if (value < 1700f)
			strResultDistance = "1700m";
		else if (value < 1800f)
			strResultDistance = "1800m";
		else if (value < 1900f)
			strResultDistance = "1900m";
		else if (value < 2000f)
			strResultDistance = "2km";
		else if (value < 3000f)
			strResultDistance = "3km";
		else if (value < 4000f)
			strResultDistance = "4km";
		else if (value < 5000f)
			strResultDistance = "5km";
		else if (value < 6000f)
			strResultDistance = "6km";
		else if (value < 7000f)
			strResultDistance = "7km";
		else if (value < 8000f)
			strResultDistance = "8km";
		else if (value < 9000f)
			strResultDistance = "9km";
		else if (value < 10000f)
			strResultDistance = "10km";
		else
			strResultDistance = "> 10km";
		
		return strResultDistance;
	}
	
	public RouteInfoItem getInfo(double lat, double lon, int levelFloor, String destinationName)
	{
		RouteInfoItem resultItem = null;
		
		GpsReference gpsRef = this.routeProvider.getGpsRef();
		
		if (gpsRef == null)
			return resultItem;
		
		PointD latLon = new PointD(lat, lon);
		Point2F mapPos = SoapClient.toPoint(latLon, gpsRef);
		
		// Floors are scaled by 3 to match the node levels, which are divided by 3 again when
		// naming the target floor; floor 2 becomes 6.
		LevelPoint posStart = new LevelPoint(mapPos.x, mapPos.y, levelFloor * 3);
		
		RouteBuilder route = routeProvider.route;
		
		// Requires at least one route point; the last point is taken as the destination. No route gives none.
		LevelPoint posDest = route == null ? null : (LevelPoint) route.points.get(route.points.size() - 1);
		
		if ((posStart != null) && (route != null))
		{
			RouteNode actLevelParkingPos = null;
			
			// The large initial value lets the first same-level node's distance replace it.
			float minLevelParkingDist = 100000000.0f;
			
			// Finds the route node on the start's level closest to the start in straight-line map
			// distance; if there is none, no level-change hint is made.
			for (RouteNode currParkingPos : (ArrayList<RouteNode>) route.points)
			{
				if (currParkingPos.floor == posStart.floor)
				{
					float dist = SoapClient.distance(currParkingPos.x, currParkingPos.y, posStart.x, posStart.y);
					
					if (dist < minLevelParkingDist)
					{
						minLevelParkingDist = dist;
						actLevelParkingPos = currParkingPos;
					}
				}
			}
			
			RouteNode levelChangeParkingPos = null;
			
			if (actLevelParkingPos != null)
			{
				// lookup level change parking pos
				for (int index = route.points.size() - 1; index >= 0; index--)
				{
					RouteNode curr = (RouteNode) route.points.get(index);
					
					if (curr.levelChange != LevelChange.None)
						levelChangeParkingPos = curr;
					
					if (curr == actLevelParkingPos)
						break;
				}
			}
			
			// Only level-change nodes with a KIND property produce directions.
			if ((levelChangeParkingPos != null) && (levelChangeParkingPos.properties.containsKey("KIND")))
			{
				String mode = (String)levelChangeParkingPos.properties.get("KIND");
				
				LevelChange levelUpDown = levelChangeParkingPos.levelChange;
				
				// STAIRS switches to the stairs wording and Up switches to upstairs, e.g. an Up
				// change of another kind gives "go upstairs", while a non-STAIRS change that is
				// not Up keeps this default.
				String strTempDirection = "In %s go downstairs to floor %s";

				if (mode.equalsIgnoreCase("STAIRS"))
					strTempDirection = "In %s take the stairs downstairs to floor %s";
				else
				{
					if (levelUpDown == LevelChange.Up)
					{
						strTempDirection = "In %s go upstairs to floor %s";
					}
				}

				if (mode.equalsIgnoreCase("STAIRS"))
				{
					if (levelUpDown == LevelChange.Up)
					{
						strTempDirection = "In %s take the stairs upstairs to floor %s";
					}
				}

				float distToLevelParkingMeters = 0;
				
				// The start's interpolated route value minus the node's speed value, scaled by the
				// route length, is taken as meters, e.g. 0.3 and 0.5 on a 400 m route give 80 m.
				float minDistTemp = Math.abs(route.getSegments().interpolate(posStart, 50000.0f) - levelChangeParkingPos.speed) * route.totalLength;
				
				distToLevelParkingMeters = minDistTemp;
				
				final float maxDistToLevelChangePosInMeters	= 150.0f;
				
				// Level changes 150 m or farther away fall through to the destination message.
				if (distToLevelParkingMeters < maxDistToLevelChangePosInMeters)
				{
					// The floor is the one of the point after the change (the marked point is the last one
					// before it), converted back by truncation, e.g. level 7 / 3.0 gives floor 2.
					String floorDest = new StringBuilder().append((int)(((RouteNode) route.points.get(route.points.indexOf(levelChangeParkingPos) + 1)).floor / 3.0f)).toString();
					String strDirectionsTitle = String.format(strTempDirection, formatDistance(distToLevelParkingMeters), floorDest);
						
					return new RouteInfoItem(RouteInfoItemKind.WayDirections, strDirectionsTitle);
				}
			}
			
			if (posStart == null)
			{
				// no start position
			}
			else if (posDest == null)
				resultItem = null;
			else
			{
				// The share of the route still ahead times its length, e.g. 0.9 on a 500 m route
				// leaves 50 m, shown as "75m".
				float distOfDestinationToRouteEnd = (1.0f - route.getSegments().interpolate(posStart, 50000.0f)) * route.totalLength;
				
				final float distRestDestinationReachedInMeters = 10.0f;
				
				// Less than 10 m remaining counts as arrived.
				if (distOfDestinationToRouteEnd < distRestDestinationReachedInMeters)
					resultItem = new RouteInfoItem(RouteInfoItemKind.Info, "You have reached your destination");
				else
				{
					String strDistTo = formatDistance(distOfDestinationToRouteEnd);
					String strDestination = destinationName;
					
					// Produces text such as 75m to "Exit", quoting the given name.
					String strDirectionsTitle = String.format("%s to \"%s\"", strDistTo, strDestination);
					
					resultItem = new RouteInfoItem(RouteInfoItemKind.Info, strDirectionsTitle);
				}
			}
		}
		
		return resultItem;
	}
	
	private final RouteProvider routeProvider;
}
