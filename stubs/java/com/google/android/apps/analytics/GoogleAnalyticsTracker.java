package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the outside analytics library (no registry serves it), written from its callers: one tracker per
 * process that sends nothing and keeps the account it was started with and the page views it is given, in order.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	public String accountId;
	public final ArrayList<String> pageViews = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void setProductVersion(String product, String version) {
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}
}
