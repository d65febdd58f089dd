/*
 * Page id constants for MainActivity.showPageID. ZalvoLioPagesInflater opens Timetables, POIs,
 * Subconferences, Products, Exhibitors, Events and Stand directly.
 */
package com.zalvolio.fairs.pages;

/**
 * Page ids passed to MainActivity.showPageID. Most are plain names. Detail pages use
 * zalvolio_..._details ids, the same form as the id NotesPageCreator registers its handler under.
 * Changing a value changes which page opens.
 */
public class ZalvoLioPages 
{
    /**
     * Field names do not always match their values. TimetablesDetails, for example, holds a
     * different word in its id, so trace a page by its value.
     */
    public static final String Info          = "Info";
    public static final String Map           = "Map";
    /**
     * Opened for TravelConnection items. Items of kind Timetables go through TimetablesPageCreator
     * instead.
     */
    public static final String Timetables    = "Timetables";
    public static final String TimetablesDetails    = "zalvolio_publictransport_details";    
    /**
     * Opened for a POICategory item, which is passed as DATAITEM.
     */
    public static final String POIs          = "POIs";
    public static final String POICategories = "POICategories";    
    public static final String MobileURL     = "MobileURL";
    /**
     * Also opened for a product whose products fail to load, listing that product's exhibitors.
     */
    public static final String Exhibitors    = "Exhibitors";
    public static final String EventDetails  = "zalvolio_event_details";
    public static final String ExhibitorDetails  = "zalvolio_exhibitor_details";
    public static final String Favorites     = "Favorites";
    public static final String Guide         = "Guide";
    public static final String YouTube       = "YouTube";
    public static final String Conferences   = "Conferences";
    /**
     * Opened for a Conference item, together with its subconferences as DATAITEMS.
     */
    public static final String Subconferences= "Subconferences";
    public static final String Speakers      = "Speakers";
    public static final String SpeakerDetails  = "zalvolio_speaker_details";
    public static final String EventDays     = "EventDays";
    /**
     * Shared by event days and event categories; only the list put in DATAITEMS differs.
     */
    public static final String Events         = "Events";
    public static final String NewsDetails    = "zalvolio_news_details";
    public static final String News           = "News";
    public static final String SetPosition       = "SetPosition";
    public static final String More       = "More";
    public static final String TravelConnections    = "TravelConnections";
    public static final String BuddyFinder    = "BuddyFinder";
    public static final String Products    = "Products";
    public static final String Update    = "Update";
    /**
     * Shown when a stand has zero or several exhibitors. A single exhibitor opens directly.
     */
    public static final String Stand    = "Stand";
    public static final String ExhibitorsGuide    = "ExhibitorsGuide";
}
