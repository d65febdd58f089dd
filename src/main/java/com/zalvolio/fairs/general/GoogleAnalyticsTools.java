package com.zalvolio.fairs.general;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalvolio.fairs.ci.CISettings;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * A single tracker is created lazily on the first tracked page and shared by all later calls.
 */
public class GoogleAnalyticsTools {
	public static final String PREFS_NAME = "FraGoogleAnalytics";
	private static GoogleAnalyticsTracker tracker = null;
	
	/**
	 * Call this it when the user is on a specific page.
	 */
	public static void trackPage(Context cx, String url){
		if(CISettings.isTrackingSupported()){
			// Create the tracker the first time.
			if(tracker == null){
				String accountID = CISettings.getRackingID();
				
				// Get the current application version name.
				String versionName;
				
				try {
					versionName = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					// If the version name can't be read, nothing is tracked and tracker stays
					// null, so the next call tries again.
					return;
				}
				
				// Get the tracket and start the session.
				tracker = GoogleAnalyticsTracker.getInstance();
				tracker.setProductVersion("FRAApp", versionName);
				// The session starts once, with the context of the first call.
				tracker.startNewSession(accountID, 5, cx);
			}
			
			// Tracke the page.
			if(tracker != null)
				tracker.trackPageView(url);
		}
	}
}
