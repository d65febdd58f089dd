package com.zalvolio.android.locator;

/**
 * The interface to the location service
 */
interface ILocationService {

	/**
	 * Command codes and parameter keys are matched by value. Codes 1–13 and 100–103 are taken, so
	 * a new command needs an unused number.
	 */
	public static final String PAR_SET_USER_CALIB_DATA = "PAR_SET_USER_CALIB_DATA";

	public static final int CMD_REFRESH_WIFI_SCAN_STATE = 13;

	public static final int CMD_GET_WIFI_SCAN_STATE = 12;

	/**
	 * The string differs from the constant name. The string value is what gets stored and read, so
	 * changing it breaks the other side.
	 */
	public static final String PAR_WIFI_SCAN_ALIVE = "PAR_WIFI_LAST_WIFI_SCAN_ALIVE";

	public static final String PAR_WIFI_AREA_LIST = "PAR_WIFI_AREA_LIST";

	/**
	 * Value ends in "_N", not "_NR".
	 */
	public static final String PAR_WIFI_AREA_LIST_NR = "PAR_WIFI_AREA_LIST_N";

	/**
	 * The stored key reads "..._LAST_WIFI_SCAN_TIMESTAMP", unlike the constant name.
	 */
	public static final String PAR_WIFI_LAST_SCAN_TIMESTAMP = "PAR_WIFI_LAST_WIFI_SCAN_TIMESTAMP";

	public static final String PAR_WIFI_TRIGGER_DURATION = "PAR_WIFI_TRIGGER_DURATION";

	public static final String PAR_WIFI_SCAN_LIST = "PAR_WIFI_SCAN_LIST";

	public static final int CMD_RESUME_VIRTUAL_WALK = 9;

	public static final int CMD_START_WALK_SIMULATION = 10;

	public static final int CMD_STOP_WALK_SIMULATION = 11;

	public static final String PAR_REQUEST_TIME_STAMP = "PAR_REQUEST_TIME_STAMP";

	public static final String PAR_TIME_ACCELERATION = "PAR_TIME_ACCELERATION";

	public static final String PAR_ACCURACY = "PAR_ACCURACY";

	public static final String PAR_LEVEL = "PAR_LEVEL";

	public static final String PAR_ORIENTATION = "PAR_ORIENTATION";

	public static final String PAR_VIRTUAL_WALK = "PAR_VIRTUAL_WALK";

	public static final int CMD_SUSPEND_VIRTUAL_WALK = 8;

	/**
	 * Parameter key. The matching command code is CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER, 103.
	 */
	public static final String PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER = "PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER";

	public static final int CMD_START_VIRTUAL_WALK = 6;

	public static final int CMD_STOP_VIRTUAL_WALK = 7;

	/**
	 * Start getting location and area
	 */
	public static final int CMD_START_GET_SCANS = 100;

	/**
	 * Start getting location of the next period after the actual
	 */
	public static final int CMD_START_GET_SCANS_AFTER = 101;

	public static final int CMD_START_GET_SCANS_BOTH = 102;

	/**
	 * Creates a virtual walk from all scan before
	 */
	public static final int CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER = 103;

	public static final int CMD_GET_LOCATION = 1;

	public static final int CMD_GET_AREA = 2;

	/**
	 * Trigger the wifi with a new scan
	 */
	public static final int CMD_TRIGGER_WIFI = 3;

	/**
	 * Command to set the location id
	 */
	public static final int CMD_SET_LOCATION_ID = 4;

	/**
	 * Command to get the location id
	 */
	public static final int CMD_GET_LOCATION_ID = 5;

	/**
	 * The position is part with the name
	 */
	public static final String PAR_LATITUDE = "PAR_LATITUDE";
	/**
	 * The position is part with the name
	 */
	public static final String PAR_LONGITUDE = "PAR_LONGITUDE";
	/**
	 * Contains the id of a Location , string type
	 */
	public static final String PAR_LOCATION_ID = "PAR_LOCATION_ID";
	/**
	 * Contains the timestamp of a calculated location, long typ
	 */
	public static final String PAR_TIME_STAMP = "PAR_TIME_STAMP";
	/**
	 * Identifies the kind of signal source, see the SRC_ entries
	 */
	public static final String PAR_SOURCE_KIND = "PAR_SOURCE_KIND";

}
