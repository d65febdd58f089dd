/*
 * Fixed string keys, plus two helpers that build keys per UUID. The helpers concatenate the prefix
 * with UUID.toString, so each object maps to one stable key.
 */
package com.allevan.base;

import java.util.UUID;

public class     GlobalConsts
{
    /**
     * Holds the same text as GOinGlobalData.SI_SIMULATION_STARTS.
     */
    public static final String SI_SIMULATION_STARTS = "simulation_start";
    public static final String SI_SHOPS = "shops";
    public static final String TAG_EXHIBITORS_BY_UID = "TAG_EXHIBITORS_BY_UID";
    public static final String TAG_PRODUCTS_BY_UID = "TAG_PRODUCTS_BY_UID";
    public static final String SI_PRODUCTS = "products";
    public static final String SI_POI_CATEGORIES = "poi_categories";
    public static final String SI_TERMINALS = "terminals";
    public static final String SI_GATES = "gates";
    public static final String SI_ADVERTISEMENT = "SI_ADVERTISEMENT";
    public static final String SI_EVENTS_CATEGROIES_NAMES = "SI_EVENTS_CATEGROIES_NAMES";
    public static final String SI_EVENTS_CATEGROIES_DAYS = "SI_EVENTS_CATEGROIES_DAYS";
    public static final String SI_AIRLINES = "airlines";
    public static final String SI_DESTINATION_NAMES = "SI_DESTINATION_NAMES";
    public static final String SI_EXHIBITORS = "exhibitors";
    public static final String SI_ALL_PRODUCTS = "allproducts";
    /**
     * Produces "poi_items_" followed by the 36-character hyphenated UUID text; a null UUID yields
     * "poi_items_null".
     */
    public static String SI_POI_ITEMS(final UUID poiUID) { return "poi_items_" + poiUID; }
    public static final String SI_TEMP = "SI_TEMP";
    /**
     * Same pattern with the prefix "multiple_stands_".
     */
    public static String SI_MULTIPLE_STAND(final UUID standRootUID) { return "multiple_stands_" + standRootUID; }

    public static final String DI_EXHIBITOREMPLOYEES = "ExhibitorEmployees";
    public static final String DI_EMPLOYEES = "Employees";
    public static final String DI_MEETINGS = "Meetings";
    public static final String DI_MEETINGSPEAKERS = "MeetingsSpeakers";
    public static final String DI_MEETING_RUBRICS = "MeetingRubrics";
    public static final String DI_MEETING_DATES = "MeetingDates";
    public static final String DI_SPEAKERS = "Speakers";
}
