/*
 * Values written into an item's KIND property, for example by DataItemTools.applyKind, to mark
 * what the item represents. DataInitializer assigns the Exhibitor, Stand, Speaker,
 * TravelConnection, Conference and POICategory kinds. The values are plain strings, so any code
 * that compares kinds has to match them exactly.
 */
package com.zalvolio.fairs.data;

public class DataItemKind
{
	public static final String KIND_Buddy = "Buddy";
	public static final String KIND_Exhibitor = "Exhibitor";
	public static final String KIND_Stand = "Stand";
	public static final String KIND_Event = "Event";
	public static final String KIND_Conference = "Conference";
	public static final String KIND_SessionEvent = "SessionEvent";
	public static final String KIND_Speaker = "Speaker";
	public static final String KIND_YouTube = "YouTube";
	public static final String KIND_Session = "Session";
	public static final String KIND_News = "News";
	public static final String KIND_Timetables = "Timetables";
	public static final String KIND_Pin = "Pin";
	public static final String KIND_Note = "Note";
	public static final String KIND_ExhibitorLite = "ExhibitorLite";
	public static final String KIND_Product = "Product";
	public static final String KIND_Subconference = "Subconference";
	/**
	 * Unlike the others, its value carries the KIND_ prefix, so a comparison against the literal
	 * "EventCategory" would not match it.
	 */
	public static final String KIND_EventCategory = "KIND_EventCategory";
  public static final String KIND_EventDay = "EventDay";
  public static final String KIND_More = "More";
  public static final String KIND_TravelConnection = "TravelConnection";
  public static final String KIND_POI = "POI";
  public static final String KIND_POICategory = "POICategory";
}
