package com.zalvolio.fairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zalvolio.android.locator.LocationManager;
import com.zalvolio.android.locator.LocatorJobsTest;
import com.zalvolio.android.locator.LocatorService;
import com.zalvolio.fairs.general.GoogleAnalyticsTools;
import com.zalvolio.fairs.locator.Locator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServers;

/** The boot of the tests that run the app from its launcher activity on the stub servers and the sample fair, and their teardown. */
public abstract class FairBoot {
	protected Application app;
	protected StubServers servers;
	protected MainActivity main;
	protected ServiceController<LocatorService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a new process: no location manager bound by an earlier MainActivity, no position
		LocatorJobsTest.clearSingletons();
		Locator.getInstance().setMyLocation(null, false);
		servers = new StubServers(new File(app.getCacheDir(), "served"));
	}

	@After
	public void tearDown() throws Exception {
		// as MainActivity.onDestroy, which ends the process, would: no more updates, the service stopped
		if (main != null)
			LocationManager.getService(main).removeUpdates(main);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
		shadowOf(Looper.getMainLooper()).idle();
		if (service != null)
			service.destroy();
		LocatorJobsTest.clearSingletons();
		servers.stop();
		// as the next process starts: no tracker started, no page views yet
		Field tracker = GoogleAnalyticsTools.class.getDeclaredField("tracker");
		tracker.setAccessible(true);
		tracker.set(null, null);
		GoogleAnalyticsTracker.getInstance().pageViews.clear();
	}

	/** The locator service, bound as MainActivity binds it, with the permissions it needs. */
	protected void bindLocator() {
		service = StartApp.bindLocator(app);
	}

	/** A Wi-Fi scan in hall A upstairs: its access point strong, the one downstairs weak. */
	protected void scanInHallAUpstairs() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(LocatorJobsTest.scanResult("02:00:5e:00:0a:01", -30), LocatorJobsTest.scanResult("02:00:5e:00:0a:00", -60)));
		wifi.startScan();
	}

	protected MainActivity boot(Activity splash) throws Exception {
		return main = (MainActivity) StartApp.opened(splash, 30000);
	}

	protected static List<String> texts(View view) {
		return StartApp.texts(view, new ArrayList<String>());
	}
}
