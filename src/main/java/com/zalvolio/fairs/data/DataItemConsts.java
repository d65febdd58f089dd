/*
 * Names the keys under which the loaded collections are registered in the global data. DI_ keys
 * are used with addDataItems, PI_ keys with addPosItems and the RI_ key with addDataRelationItems,
 * with conferences as the one DI_ key added as positioned items.
 */
package com.zalvolio.fairs.data;

public class DataItemConsts
{
	public static final String DI_EXHIBITORS = "EXHIBITORS";
	public static final String DI_SPEAKERS = "SPEAKERS";
	public static final String PI_STANDS = "STANDS";
	public static final String RI_EXHIBITOR_STANDS = "EXHIBITOR_STANDS";
	public static final String PI_BUILDINGS = "BUILDINGS";
	public static final String PI_BUDDIES = "PI_BUDDIES";
	public static final String DI_CONFERENCES = "CONFERENCES";
  public static final String PI_GPSREF = "GPSREF";
	public static final String DI_COLORS = "COLORS";
	public static final String DI_ADVERTISEMENT_MAINMENU = "ADVERTISEMENT_MAINMENU";
	/**
	 * The stored value keeps the DI_ prefix, so lookups must use this constant rather than a
	 * literal without the prefix.
	 */
	public static final String DI_ADVERTISEMENT_EXHIBITORSPAGE = "DI_ADVERTISEMENT_EXHIBITORSPAGE";
	public static final String DI_TRAVELCONNECTIONS = "TravelConnections";
	public static final String DI_POICATEGORIES = "POICategories";
}
