/*
 * Holds the settings that decide which reference-point filters the pool processor builds and how
 * the distance filter is tuned, stored in the inherited FunctionSettings map. The constructor
 * seeds every key with its default, and typed accessors read and write entries by key.
 */
package com.allevan.location.wifi.position.refpointpool;

import com.allevan.data.FunctionSettings;

@SuppressWarnings("javadoc")
public class RefPointPoolSettings extends FunctionSettings {

	public final static String NAMESPACE_REF_POINT_POOL_SETTINGS = "Location.Wifi.RefPointPool";

	// RemoveEmptyRefPoints
	//
	public final static boolean Default_RemoveEmptyRefPoints_On = false;
	/**
	 * The stored key is this exact string, so qualified config entries must match it, e.g.
	 * "Location.Wifi.RefPointPool:RemovEmptyRefPoints_On".
	 */
	public final static String Key_RemoveEmptyRefPoints_On = "RemovEmptyRefPoints_On";

	// removeEuclidDistance
	// 
	public final static boolean Default_RemoveEuclidDist_On = false;
	public final static String Key_RemoveEuclidDist_On = "RemoveEuclidDist_On";
	
	/**
	 * Becomes the base radius of FunctionRemoveEuclidDistance, which compares squared distances
	 * against its square, so 500 gives a barrier of 250000.
	 */
	public final static float Default_RemoveEuclidDist_IndoorTolerance = 500;
	public final static String Key_RemoveEuclidDist_IndoorTolerance = "RemoveEuclidDist_IndoorTolerance";

	/**
	 * Seconds that scale the distance filter's radius growth; with tolerance 500 and 10 s without
	 * matches, the radius becomes 500 × (1 + 10 × 10 / 20) = 3000.
	 */
	public final static int Default_RemoveEuclidDist_ResetTimeout = 20;
	public final static String Key_RemoveEuclidDist_ResetTimeout = "RemoveEuclidDist_ResetTimeout";
	
	// r/w
	public boolean getRemoveEmptyRefPoints_On() {
		return this.getBoolean(Key_RemoveEmptyRefPoints_On);
	}
	public boolean setRemoveEmptyRefPoints_On(boolean value) {
		return this.setBoolean(Key_RemoveEmptyRefPoints_On, value);
	}
	
    // r/w
    public boolean setRemoveEuclidDist_On(boolean value) {
        return this.setBoolean(Key_RemoveEuclidDist_On, value);
    }
    public boolean getRemoveEuclidDist_On() {
        return this.getBoolean(Key_RemoveEuclidDist_On);
    }
    
    // r/w
    public boolean setRemoveEuclidDist_IndoorTolerance(float value) {
        return this.setFloat(Key_RemoveEuclidDist_IndoorTolerance, value);
    }
    public float getRemoveEuclidDist_IndoorTolerance() {
        return getFloat(Key_RemoveEuclidDist_IndoorTolerance);
    }
    
    // r/w
    public boolean setRemoveEuclidDist_ResetTimeout(int value) {
        return this.setInt(Key_RemoveEuclidDist_ResetTimeout, value);
    }
    public int getRemoveEuclidDist_ResetTimeout() {
        return getInt(Key_RemoveEuclidDist_ResetTimeout);
    }
    
    /**
     * @param name
     * @return Entry_name 
     */
    public static String addNameSpace(String name){
        // Joins the namespace and key with a colon to form the name looked up in AppConfig.
        return NAMESPACE_REF_POINT_POOL_SETTINGS + ":" + name;

    }

	/**
	 * Konstruktor
	 */
	public RefPointPoolSettings() {

		// Seeds all four keys with their defaults, so every getter has a value before any setter
		// runs.
		params.put(Key_RemoveEmptyRefPoints_On, new SetEntry(Default_RemoveEmptyRefPoints_On));
		params.put(Key_RemoveEuclidDist_On, new SetEntry(Default_RemoveEuclidDist_On));
		params.put(Key_RemoveEuclidDist_IndoorTolerance, new SetEntry(Default_RemoveEuclidDist_IndoorTolerance));
		params.put(Key_RemoveEuclidDist_ResetTimeout, new SetEntry(Default_RemoveEuclidDist_ResetTimeout));
	}

}
