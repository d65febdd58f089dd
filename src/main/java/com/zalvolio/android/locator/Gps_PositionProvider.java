package com.zalvolio.android.locator;

/**
 * Singleton holding the latest and the previous calculated GPS position.
 */
class Gps_PositionProvider {
	/**
	 * the singleton object
	 */
	private static Gps_PositionProvider instance = null;
	/**
	 * Counter of gps position that already made
	 */

	private int tactID = 0;
	/** 
	 * Contains the old calculated gps position that has been stored
	 */
	private Gps_Position oldPosition = null;
	/** 
	 * Contains the actual calculated gps position that shall stored
	 */
	private Gps_Position actPosition = null;

	public static Gps_PositionProvider getInstance(){
		if (instance == null){
			instance = new Gps_PositionProvider();
		}
		return instance;
	}

	private Gps_PositionProvider() {
		reset();
	}
	private synchronized void reset(){
		tactID = 0;
		actPosition = null;
		oldPosition = null;
	}

	public synchronized Gps_Position getGpsPosition() {
		return actPosition;
	}

	public synchronized Gps_Position getGpsOldPosition() {
		return oldPosition;
	}

	/**
	 * The current position becomes the old one. The new value must not be null and gets the count,
	 * starting at 1 after a reset.
	 */
	public synchronized void setGpsPosition(Gps_Position value) {
		this.tactID++;
		oldPosition = actPosition;
		actPosition = value;
		actPosition.tactID=tactID;
	}
	
	public synchronized int getTactID(){
		return this.tactID;
	}
	
	/**
	 * Clears both positions and sets the counter back to 0.
	 */
	public synchronized void restart() {		
		this.reset();		
	}
}
