package com.allevan.utils;

import android.text.format.Time;

public class TimeUtils {
	/**
	 * Seconds from 1970-01-01 to 2000-01-01 UTC.
	 */
	private static final long OFFSET_IN_SEC_1970_TO_2000 = 946684800L;

/**
 * Returns the current date and time in format "dd.MM.yyyy HH:mm"
 * @return Current date and time as string
 */
public static String getTimeNow() {
	Time now = new Time();
	now.setToNow();
	return now.format("%d.%m.%Y %H:%M");
}

public static long getTimeNowInMs() {
	Time now = new Time();
	now.setToNow();
	return now.toMillis(false);
}

/**
 * Example: a toMillis result of 946684800000 gives 946684800 s, and subtracting the offset leaves
 * 0.
 */
public static long getTimeNowInSecondsSince2000() {
	Time now = new Time();
	now.setToNow();
	long result = now.toMillis(false) / 1000;
	result -= OFFSET_IN_SEC_1970_TO_2000;
	return result;
}
	
}
