package com.allevan.interfaces;

//------------------------------------------------
//File			: ITriggerWifiScanner
//Description	: interface used for callback triggering WIFI-scanner (e.g. Btn-click)
//------------------------------------------------
public interface ITriggerWifiScanner {
	/**
	 * The time argument is given in seconds, as its name states.
	 */
	public void triggerWifi(int nTimeInSec);
}
