/*
 * Turns seconds into a short label by truncating the float and dividing into whole minutes, hours
 * or days; 7300.9 becomes 7300 seconds, then 121 mins, then "2 hours".
 */
package com.zalvolio.fairs.buddyfinder;

public class TimeTool {

	public static String getTimePassedString(float timePassedInSecondsF) {
		int timePassedInSeconds = (int)timePassedInSecondsF;
		// Values of 1 or less, including 0 and negatives, take the singular unit, as in "0 sec".
		if (timePassedInSeconds<=1) {
			return timePassedInSeconds+" sec";
		} else if (timePassedInSeconds<60) {
			return timePassedInSeconds+" secs";
		} else {
			//get minutes
			int mins = timePassedInSeconds/60;
			if (mins<=1) {
				return mins+" min";
			} else if (mins<60) {
				return mins+" mins";
			} else {
				//get hours
				int hours = mins/60;
				if (hours<=1) {
					return hours+" hour";
				} else if (hours<24) {
					return hours+" hours";
				} else {
					//get days
					int days = hours/24;
					if (days<=1) {
						return days+" day";
					} else {
						return days+" days";
					}
				}
			}
		}
	}
	
}
