/*
 * Mutable holder for a located area: a Polygon3D outline, the signal kind it came from, accuracy,
 * quality, location ID, name and a timestamp. The copy constructor shares the polygon and Date
 * references rather than cloning them, so changing either object in place is seen by both copies.
 */
package com.allevan.location.area.base;

import com.allevan.data.Polygon3D;

import java.util.Date;

/***
 *
 * Structure for Location-Area.
 */

public class AreaBase {
    /**
     * Values for areaSignalKind; setAreaSignalKind stores any int without checking it against
     * these.
     */
    public static final int SignalKind_Wifi  = 0;
    public static final int SignalKind_Gps   = 1;
    
    private Polygon3D   	    polygon;
    private int			areaSignalKind;			// 0 = wifi, 1 = gps
    private float		accuracyInMeter;
    private float		quality;
    private int			locationID; 
    private String 		name;
    /**
     * Holds construction time by default; LocAreaCalcThread replaces it with the Wi-Fi result's
     * own time stamp.
     */
    private Date                timestamp		= new Date();	        // for calculation area-age
	
    public AreaBase() {
    	
	}
    
	public AreaBase (AreaBase source) {
		copy(source);
	}

    public int getLocationID() {
		return locationID;
	}

	public void setLocationID(int p_locationID) {
		this.locationID = p_locationID;
	}

	public void setPolygon(Polygon3D polygon) {
        this.polygon = polygon;
    }

    public Polygon3D getPolygon() {
        return polygon;
    }
    
    public void setAreaName(String areaName) {
		this.name = areaName;
	}
    
    public String getAreaName() {
		return name;
	}    
    
    /**
     * A null source leaves every field at its default, so new AreaBase(null) ends up like new
     * AreaBase().
     */
    private void copy (AreaBase source){
    	if (source != null) {
        	this.polygon 			= source.polygon;
        	this.areaSignalKind		= source.areaSignalKind;
        	this.accuracyInMeter		= source.accuracyInMeter;
        	this.quality			= source.quality;
        	this.timestamp			= source.timestamp;		 
        	this.name				= source.name;
        	this.locationID			= source.locationID;
    	}
    }

	public int getAreaSignalKind() {
		return areaSignalKind;
	}

	public void setAreaSignalKind(int areaSignalKind) {
		this.areaSignalKind = areaSignalKind;
	}

	public float getAccuracyInMeter() {
		return accuracyInMeter;
	}

	public void setAccuracyInMeter(float accuracyInMeter) {
		this.accuracyInMeter = accuracyInMeter;
	}

	public float getQuality() {
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
