/*
 * Property keys used to read and write fields on buddy data items, including the SectionName key
 * that the page itself adds for sorting.
 */
package com.zalvolio.fairs.buddyfinder;

public class BuddyFinderProperties {

	public static final String SectionName = "SECTIONNAME";
	/**
	 * Same key as the literal "NAME" used for contact sorting and search, so both refer to this
	 * property.
	 */
	public static final String DisplayName = "NAME";
	public static final String UserID = "UserID";
	public static final String LocationID = "LOCATIONID";
	public static final String RelationState = "RELATIONSTATE";
	public static final String AcceptedByBuddy = "ACCEPTED_BY_BUDDY";
	public static final String TimePassed = "TIMEPASSED";
	public static final String PhoneNumber = "PHONE_NUMBER";
	public static final String EMail = "EMAIL";
	public static final String PhoneNumber2 = "PHONE_NUMBER2";
	public static final String Area = "AREA";
	public static final String LastUpdateDT = "LASTUPDATEDT";
	public static final String PhoneNumber3 = "PHONE_NUMBER3";
	
	
}
