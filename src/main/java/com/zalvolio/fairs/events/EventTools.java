/*
 * Static helpers for the events feature. They build locale-specific data file names, load events
 * or speakers from those files and tag the results with a kind. They also parse the compact
 * timestamp used by event properties and hand the current event to the system calendar editor.
 */
package com.zalvolio.fairs.events;

import android.app.Activity;
import android.content.Intent;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;

import java.util.GregorianCalendar;
import java.util.UUID;

public class EventTools {

	// private
		
		private static PosItems getEvents(String fileName) {
			// The "Event" kind is applied before the items are returned.
			PosItems result = GOinGlobalData.getInstance().addPosItems("EMPTY", fileName, "FairEvents");
			DataItemTools.applyKind(result, "Event");
			return result;
		}
	
	// public
	
		public static PosItems getEventsByDayID(DataItem eventDay) {
			String lcid = GOinString.getString("LCID");
			String dayID = eventDay.getProperty("DAYID");
			return getEvents("Events" + lcid + ".Day_" + dayID + ".dat");
		}
		
		/**
		 * Reads CATEGORYID from the given item, e.g. CATEGORYID 5 loads "Events" + lcid +
		 * ".Category_5.dat".
		 */
		public static PosItems getEventsByCategoryID(DataItem eventDay) {
			String lcid = GOinString.getString("LCID");
			String categoryID = eventDay.getProperty("CATEGORYID");
			return getEvents("Events" + lcid + ".Category_" + categoryID + ".dat");
		}
		
		public static DataItems getSpeakers(UUID eventUID) {
			String lcid = GOinString.getString("LCID");
			// The UUID is lower-cased so the file name does not depend on the case of its string
			// form.
			String fileName = "Events" + lcid + ".SpeakersOfEvent_" + eventUID.toString().toLowerCase() + ".dat";
			DataItems result = GOinGlobalData.getInstance().addDataItems("EMPTY", fileName, "FairEvents");
			DataItemTools.applyKind(result, "Speaker");
			return result;
		}
		
		/**
		 * Expects at least twelve digits laid out as yyyyMMddHHmm. Shorter input throws
		 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		 */
		public static GregorianCalendar getCalenader(String val) {
			int year = Integer.parseInt(val.substring(0, 4));
			int month = Integer.parseInt(val.substring(4, 6));
			int day = Integer.parseInt(val.substring(6, 8));
			int hour = Integer.parseInt(val.substring(8, 10));			
			int minute = Integer.parseInt(val.substring(10, 12));

			// GregorianCalendar months are zero-based, so "03" at positions 4–5 becomes month
			// index 2; seconds are fixed at zero.
			return new GregorianCalendar(year, month-1, day, hour, minute, 0);	
		}
		
		public static void addToCalendar(Activity activity) {
			// Any failure, such as a missing timestamp or no app to handle the intent, ends the
			// method without starting anything.
			try {
			    DataItem dataItem = (DataItem)MainActivity.getVarProvider(activity).get("DATAITEM");
			    Intent intent = new Intent(Intent.ACTION_EDIT);
			    intent.setType("vnd.android.cursor.item/event");
			    intent.putExtra("beginTime", getCalenader(dataItem.getProperty("STARTTS")).getTimeInMillis());
			    intent.putExtra("endTime", getCalenader(dataItem.getProperty("ENDTS")).getTimeInMillis());
			    intent.putExtra("title", dataItem.getProperty("NAME"));
			    if(dataItem.hasProperty("Description")) {
			    	intent.putExtra("description", dataItem.getProperty("Description"));
			    }
			    activity.startActivity(intent);
			}
			catch(Exception e) {				
			}
		}
}
