/*
 * Holds a single string constant that serves as a broadcast event name.
 */
package com.zalvolio.fairs.data;

public class BroadcastEvents
{
	public static final String EVENT_NOTE_CHANGED = "com.zalvolio.fairs.data.EVENT_NOTE_CHANGED";
}
