package com.allevan.location.wifi.position.refpointpool;

import com.allevan.data.MacAddress;
import com.allevan.wifi.map.route.WifiRefPoint;

import java.util.ArrayList;

/**
 * Beschreibung:	Base class for all refPointPool functions<br>
 */
public abstract class RefPointPoolFunction {

	private final String functionName;

	/**
	 * @param functionName
	 */
	public RefPointPoolFunction(String functionName) {
		this.functionName = functionName;
	}

	/**
	 * @return
	 */
	public String getFunctionName(){
		return this.functionName;
	}

	/**
	 * @param refPoints
	 * @param macAdresses
	 * @return
	 */
	public abstract ArrayList<WifiRefPoint> apply(ArrayList<WifiRefPoint> refPoints, MacAddress[] macAdresses);

	/**
	 * Clears whatever state a function keeps between calls. apply returns the filtered list, which
	 * is passed on to the next function.
	 */
	public abstract void restart();
}
