/*
 * Holds the defaults from which SignalOperators builds each per-access-point chain: cut on at 5,
 * changed-filter and hold-value off.
 */
package com.allevan.location.wifi.approcessor;

public class APProcessorSettings {

	public static final String Key_Cut_On = "Location.Wifi.APProcessor:Cut.On";
	public static final String Key_Cut_Value = "Location.Wifi.APProcessor:Cut.Value";
	public static final boolean Default_Cut_On = true;
	/**
	 * A reading of 4 is below this cut and becomes 0, so APProcessor omits that access point,
	 * while 5 passes unchanged.
	 */
	public static final int Default_Cut_Value = 5;

	public static final String Key_HoldValue_On = "Location.Wifi.APProcessor:HoldValue.On";
	public static final String Key_HoldValue_Value = "Location.Wifi.APProcessor:HoldValue.MaxCycles";
	public static final boolean Default_HoldValue_On = false;
	public static final int Default_HoldValue_MaxCycles = 5;

	public static final String Key_ChangedFilter_On = "Location.Wifi.APProcessor:ChangedFilter.On";
	public static final boolean Default_ChangedFilter_On = false;

	/**
	 * Public mutable fields, read once by SignalOperators.init when a chain is built.
	 */
	public boolean Cut_On = Default_Cut_On;

	public int Cut_Value = Default_Cut_Value;

	public boolean HoldValue_On = Default_HoldValue_On;
	public int HoldValue_MaxCyles = Default_HoldValue_MaxCycles;

	public boolean ChangedFilter_On = Default_ChangedFilter_On;
}
