/*
 * Shared protocol between the wrapper and the location service: integer command codes used as
 * Message.what, and string keys for the Message bundles. Replies reuse the request's command code,
 * which is how IncomingHandler chooses the decoder.
 */
package com.allevan.location.service;

public interface ILocationService {

	public final static int CMD_GET_POSITION = 1;
	public final static int CMD_GET_AREA = 2;
	public final static int CMD_TRIGGER_WIFI = 3;
	public final static int CMD_SET_LOCATION_ID = 4;
	public final static int CMD_GET_LOCATION_ID = 5;
	public final static int CMD_START_VIRTUAL_WALK = 6;
	public final static int CMD_STOP_VIRTUAL_WALK = 7;
	public final static int CMD_SUSPEND_VIRTUAL_WALK = 8;
	public final static int CMD_RESUME_VIRTUAL_WALK = 9;
	public final static int CMD_START_SERVER_WALK = 10;
	public final static int CMD_STOP_SERVER_WALK = 11;
	public final static int CMD_GET_WIFI_SCAN_STATE = 12;
	public final static int CMD_REFRESH_WIFI_SCAN_STATE = 13;
	public final static int CMD_SET_USER_CALIB_DATA = 14;

	/**
	 * Commands whose replies carry lists or recorded walks use a separate range starting at 100.
	 */
	public final static int CMD_START_GET_SCANS = 100;

	public final static int CMD_START_GET_SCANS_AFTER = 101;
	public final static int CMD_START_GET_SCANS_BOTH = 102;
	public final static int CMD_CREATE_VIRTUAL_WALK_FROM_RECORDER = 103;

	public final static int CMD_START_GET_AREA_LIST = 110;

	/**
	 * Both sides must agree on the string values, not on the constant names, and some values
	 * differ from their names; PAR_WIFI_AREA_LIST_NR, for example, maps to "PAR_WIFI_AREA_LIST_N".
	 * Changing a value breaks every sender or reader that still uses the old one.
	 */
	public final static String PAR_POS_X = "PAR_POS_X";
	public final static String PAR_POS_Y = "PAR_POS_Y";
	public final static String PAR_POS_Z = "PAR_POS_Z";
	/**
	 * Serves as the parameter of CMD_SET_LOCATION_ID and as a field in position and area replies.
	 */
	public final static String PAR_LOCATION_ID = "PAR_LOCATION_ID";
	public final static String PAR_TIME_STAMP = "PAR_TIME_STAMP";
	/**
	 * Request-side time set by serviceStartGetPosition, distinct from the PAR_TIME_STAMP carried
	 * in replies.
	 */
	public final static String PAR_REQUEST_TIME_STAMP = "PAR_REQUEST_TIME_STAMP";
	public final static String PAR_WIFI_SCAN_ALIVE = "PAR_WIFI_LAST_WIFI_SCAN_ALIVE";
	public final static String PAR_WIFI_LAST_SCAN_TIMESTAMP = "PAR_WIFI_LAST_WIFI_SCAN_TIMESTAMP";
	public final static String PAR_AREA_NAME = "PAR_AREA_NAME";
	public final static String PAR_AREA_POLYGON = "PAR_AREA_POLYGON";
	public final static String PAR_AREA_Z = "PAR_AREA_Z";
	public final static String PAR_WIFI_TRIGGER_DURATION = "PAR_WIFI_TRIGGER_DURATION";
	public final static String PAR_TIME_ACCELERATION = "PAR_TIME_ACCELERATION";
	public final static String PAR_VIRTUAL_WALK = "PAR_VIRTUAL_WALK";
	public final static String PAR_WIFI_SCAN_LIST = "PAR_WIFI_SCAN_LIST";

	public final static String PAR_SET_USER_CALIB_DATA = "PAR_SET_USER_CALIB_DATA";
	public final static String PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER = "PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER";

	public final static String PAR_WIFI_AREA_LIST = "PAR_WIFI_AREA_LIST";
	public final static String PAR_WIFI_AREA_LIST_NR = "PAR_WIFI_AREA_LIST_N";
}
