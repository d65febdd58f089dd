/*
 * Turns an ordered list of RouteNode points in local metric coordinates into drawable segments and
 * into linked RoutePoint objects in latitude and longitude. Both views are built lazily on first
 * request and then cached, so points must be complete before either getter is first called; later
 * edits to points are not reflected. The coordinate conversion reverses SoapClient.toPoint, using
 * the same reference origin.
 */
package routedefault;

import com.zalvolio.android.routes.RoutePoint;
import com.zalvolio.android.routes.RoutePointLevelChangeKind;
import com.zalvolio.android.routes.RoutePoints;

import java.util.ArrayList;
import java.util.Set;

public final class RouteBuilder  {

	public float totalLength;	
	/**
	 * Holds RouteNode objects in route order; getRoutePoints casts each element to RouteNode.
	 */
	public ArrayList points = new ArrayList();
	private SegmentSet segments = null;
	private RoutePoints routePoints = null;
	private final GpsReference origin;
	
	public RouteBuilder(GpsReference origin) {
		this.origin = origin;
	}
	public final SegmentSet getSegments() {
		if (this.segments == null) {
			this.segments = new SegmentSet();
			// Joins each pair of consecutive nodes; for floors 0, 0, 3 only the first pair forms a
			// segment, because a floor change leaves no segment.
			for (int i = 0; i < points.size() - 1; i++) {
				RouteNode from = (RouteNode)points.get(i);
				RouteNode to = (RouteNode)points.get(i + 1);
				if (from.floor == to.floor) {
					RouteSegment segment = new RouteSegment(from, to); 
					this.segments.segments.add(segment);
				}
			}
		}
		return this.segments;
	}
	
	public final RoutePoints getRoutePoints() {
		if (this.routePoints == null) {
			this.routePoints = new RoutePoints();
			PointD gps0 = new PointD(origin.getLatitude(), origin.getLongitude()); 
			for (RouteNode rp : (ArrayList<RouteNode>)points) {
				double px = rp.x;
				double py = rp.y;
				PointD gps = new PointD();
				// convert local metric coordinates back to latitude/longitude
				double Resv = 6.283185307179586 * Math.cos(gps0.x * Math.PI / 180.0) * 6.378137E06;
				double pixelGlobalX = (gps0.y * Resv / 360.0);
				double pixelGlobalY = 3.994065274070464E07 * gps0.x / 360.0;
				// Inverse of toPoint: a node at local (5000, 5000) lands exactly on the origin's
				// latitude and longitude, stored as gps.x and gps.y.
				gps.y = 360.0 * (px - 5000.0 + pixelGlobalX) / Resv;
				gps.x = 360.0 * (5000.0 - py + pixelGlobalY) / 3.994065274070464E07;
				RoutePoint r = new RoutePoint();
				// Integer truncation toward zero: floor 7 gives level 2, and floor -2 gives level
				// 0.
				r.level = (int)(rp.floor / 3);
				r.latitude = gps.x;
				r.longitude = gps.y;
				// These two fields are filled from the node's elevation and speed as stored.
				r.distanceToStartInMeters = rp.elevation;
				r.relPosOnWay = rp.speed;
				r.levelChangeKind = rp.levelChange==LevelChange.Down ? RoutePointLevelChangeKind.Down : (rp.levelChange == LevelChange.Up ? RoutePointLevelChangeKind.Up : RoutePointLevelChangeKind.None); 
				// Copies the node's string-valued properties; a non-String value throws
				// ClassCastException here.
				Set<String> properties = rp.properties.keySet();
				for (String property : properties) {
					r.getPropertiesByKey().put(property, (String)rp.properties.get(property));
				}
				this.routePoints.add(r);
			}
			// Links neighbours in both directions after all points exist, so the first has no
			// previous and the last no next.
			int n = points.size();
			for (int i = 1; i < n; i++) {
				RoutePoint p1 = this.routePoints.get(i-1);
				RoutePoint p2 = this.routePoints.get(i);
				p1.nextRoutePoint = p2;
				p2.prevRoutePoint = p1;
			}
		}
		return this.routePoints;
	}
	
	
	
}
