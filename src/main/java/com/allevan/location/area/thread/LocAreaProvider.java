package com.allevan.location.area.thread;

import com.allevan.location.area.base.AreaBase;

/***
 *
 * Singleton - Class which is used as class for result management
 * i.e. if a calculation-Thread has results which need to be stored
 * for later usage
 */

public class LocAreaProvider {

	private static LocAreaProvider instance	= null; 
	private int    tactID;			// Zähler wie viele Areas schon erzeugt wurden
	private AreaBase 	 actArea;
	
	/***
         * Getter for singleton pattern
         *
         */

	public static LocAreaProvider getInstance() {
	    if(instance == null) {
	                instance = new LocAreaProvider();
	    }
	    return instance;
	}

	/**
	 * constructor
	 */
	private LocAreaProvider() {
		reset();
	}

	/**
	 * A tactID of 0 with no area is the state before any setArea call.
	 */
	private synchronized void reset() {
		this.tactID	= 0;		// kein ID 
		this.actArea = null;	// keine Area
	}
	
	/**
	 * Every call bumps tactID, even one with a null area, so readers can detect that a new result
	 * arrived.
	 */
	public synchronized void setArea(AreaBase actArea){
		this.actArea = actArea;
		tactID++;
	}
	
	public synchronized int getTactID(){
		return tactID;
	}
	
	public synchronized AreaBase getArea(){
        return actArea;
	}
}
