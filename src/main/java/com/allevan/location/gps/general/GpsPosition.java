/*
 * Holds one GPS fix as planar coordinates relative to the fix point that GpsActScanResultProvider
 * supplies. It also carries bookkeeping values set from outside: tact ID, timestamp, result,
 * accuracy and location ID. The constructor and setLocation both read the provider's fix point,
 * copy latitude, longitude and altitude into a GpsPos, and pass both positions to
 * GpsCoordMath.TransformToLocationPos to get x and y. GpsPositionProvider.setGpsPosition stamps
 * the tact ID and time after construction, so both are 0 until the position has been stored there.
 */
package com.allevan.location.gps.general;

import android.location.Location;

import com.allevan.data.GpsPos;
import com.allevan.data.Pos2D;
import com.allevan.data.Pos3D;
import com.allevan.location.gps.scanner.GpsActScanResultProvider;
import com.allevan.math.GpsCoordMath;

public class GpsPosition {

	private Location scan = null;
	private long tactID;
	private long timeStamp;
	private double result = 0;
	private float x;
	private float y;
	private float z;
	private int locationID = 0;
	
	/**
	 * Starts at -1.0 and changes only through setCurrentAccuracy; nothing here derives it from the
	 * Location's own accuracy.
	 */
	private double currentAccuracy = -1.0;
	
	public double getCurrentAccuracy()
	{
		return (currentAccuracy);
	}
	
	public int getLocationID()
	{
		return (locationID);
	}
	
	public void setLocationID(int value)
	{
		locationID = value;
	}
	
	public void setCurrentAccuracy(double currentAccuracy) {
		this.currentAccuracy = currentAccuracy;
	}

	public Location getLocation() {
		return scan;
	}
	
	/**
	 * scan must be non-null, because it is read right after the field is replaced. z is reset to 0
	 * here, so the position is always treated as planar.
	 */
	public void setLocation(Location scan)
	{
		this.scan = scan;
		
		GpsPos actPos = new GpsPos();
		actPos.altitude = this.scan.getAltitude();
		actPos.latitude = this.scan.getLatitude();
		actPos.longitude = this.scan.getLongitude();
		
		GpsPos locationCenter =  GpsActScanResultProvider.getInstance().getFixPoint();
		
		Pos2D pt = GpsCoordMath.TransformToLocationPos(locationCenter, actPos);
		
		x = pt.x;
		y = pt.y;
		z = 0f;
	}

	public double getResult() {
		return result;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public void setTactID(long value) {
		tactID = value;
	}
	
	public long getTactID() {
		return tactID;
	}
	
	public void setTimeStamp(long value) 
	{
		timeStamp = value;
	}

	public long getTimeStamp() 
	{
		return  (timeStamp);
	}
	
	public void setResult(double result) {
		this.result = result;
	}
	
	/**
	 * Each call builds a new object, so changing the returned point does not alter this position.
	 */
	public Pos2D getPos2D()
	{
		return (new Pos2D(x,y));
	}
	
	public Pos3D getPos3D()
	{
		Pos3D pt = new Pos3D();
		
		pt.x = this.x;
		pt.y = this.y;
		pt.z = this.z;
		
		return (pt);
	}
	
	/**
	 * Both scanResult and its Location must be non-null. Unlike setLocation, this constructor
	 * never assigns z, so z keeps its default of 0f.
	 */
	public GpsPosition(GpsScanResult scanResult)
	{
		scan = scanResult.getScan();
		
		GpsPos locationCentre =  GpsActScanResultProvider.getInstance().getFixPoint();
		GpsPos actPos = new GpsPos();
		
		actPos.altitude = scan.getAltitude();
		actPos.latitude = scan.getLatitude();
		actPos.longitude = scan.getLongitude();
		
		Pos2D actPosTransformed = GpsCoordMath.TransformToLocationPos(locationCentre, actPos);
		
		this.x = actPosTransformed.x;
		this.y = actPosTransformed.y;
	}
}
