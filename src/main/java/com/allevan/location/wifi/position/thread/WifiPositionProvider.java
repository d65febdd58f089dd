/*
 * Holds the newest and the previous Wi-Fi position for readers on other threads, with every method
 * synchronized on the singleton. Each setWifiPosition moves the current position into the old slot
 * and numbers the new one with a rising tact ID. It also stamps the new one with the current epoch
 * milliseconds and queues its coordinates on the server pipe "Debug_1". restart zeroes the counter
 * and clears both positions.
 */
package com.allevan.location.wifi.position.thread;

import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.log.PipeLine;
import com.allevan.log.WriteToServerPipe;

import java.util.Date;

public class WifiPositionProvider {

	private static WifiPositionProvider instance = null;
	private int tactID;
	private WifiPosition oldPosition;
	private WifiPosition actPosition;

	public static WifiPositionProvider getInstance() {
		if (instance == null) {
			instance = new WifiPositionProvider();
		}
		return instance;
	}

	private WifiPositionProvider() {
		this.reset();
	}

	private synchronized void reset() {
		this.tactID = 0;
		this.actPosition = null;
		this.oldPosition = null;
	}

	public synchronized WifiPosition getWifiPosition() {
		return this.actPosition;
	}

	public synchronized WifiPosition getWifiOldPosition() {
		return this.oldPosition;
	}

	/**
	 * value must not be null, since it is stamped directly; the first call after a reset gives
	 * tact ID 1.
	 */
	public synchronized void setWifiPosition(WifiPosition value) {

		++this.tactID;
		this.oldPosition = this.actPosition;
		this.actPosition = value;
		this.actPosition.setTactID(this.tactID);
		Date timeStamp = new Date();
		this.actPosition.setTimeStamp(timeStamp.getTime());

		float x = this.actPosition.getX();
		float y = this.actPosition.getY();
		float z = this.actPosition.getZ();

		// %1.3f prints three decimals, for example x = 2.5 as "2.500".
		String text = String.format("WifiPositionProvider:setWifiWifiPosition  :  x = %1.3f  y = %1.3f z = %1.3f", x, y,
				z);
		PipeLine pl = new PipeLine(text);
		WriteToServerPipe.getInstance().send("Debug_1", pl);
	}

	public synchronized int getTactID() {
		return tactID;
	}

	public synchronized void restart() {
		this.reset();
	}

}
