package com.bugsense.trace;

import android.content.Context;

/**
 * Stand-in for the outside crash-report library (no registry serves it), written from its callers: starting a
 * session does nothing, so crashes go where the platform sends them.
 */
public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}
}
