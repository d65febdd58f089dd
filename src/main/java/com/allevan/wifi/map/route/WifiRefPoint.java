package com.allevan.wifi.map.route;

import com.allevan.wifi.base.WifiScan;

import java.util.UUID;

/**
 * die RefPoints werden aus der WifiReferenceRoute generiert 
 *
 */
public class WifiRefPoint {
	
	/**
	 * Position des Punktes
	 */
	public final float x,y,z;
	
	/**
	 * ID des Punktes
	 */
	private UUID uid;
	
	/**
	 * der zum Punkt gehörende Scan
	 */
	private WifiScan refScan;

	/**
	 * ID der Ref-Route, aus der der Punkt erzeugt wurde
	 */
	private UUID linkedCalibRoute;
	
	/**
	 * Kind des Punktes, übernommen von der Route
	 */
	private RouteKind refPointKind;
	
	/**
	 * Only the position is set here. uid, scan, route link and kind stay null until their setters
	 * run, as createRefPoint in WifiReferenceRoute does.
	 */
	public WifiRefPoint (float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	
	/**
	 * @return the uid
	 */
	public UUID getUid() {
		return uid;
	}

	/**
	 * @param value the uid to set
	 */
	public void setUid(UUID value) {
		this.uid = value;
	}


	/**
	 * @return the refScan
	 */
	public WifiScan getRefScan() {
		return refScan;
	}


	/**
	 * Holds the uid of the route that created the point, so a point can be traced back to its
	 * route.
	 */
	public void setLinkedCalibRoute(UUID value) {
		linkedCalibRoute = value;
	}
	

	public UUID getLinkedCalibRoute() {
		return linkedCalibRoute;
	}

	/**
	 * @param value the refScan to set
	 */
	public void setRefScan(WifiScan value) {
		refScan = value;
	}


	/**
	 * @return the refPointKind
	 */
	public RouteKind getRefPointKind() {
		return refPointKind;
	}


	/**
	 * @param value the refPointKind to set
	 */
	public void setRefPointKind(RouteKind value) {
		this.refPointKind = value;
	}
	
	

}
