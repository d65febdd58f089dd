package com.zalvolio.fairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zalvolio.android.locator.LocationManager;
import com.zalvolio.android.locator.LocatorJobsTest;
import com.zalvolio.android.locator.LocatorService;
import com.zalvolio.fairs.general.GoogleAnalyticsTools;
import com.zalvolio.fairs.locator.Locator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import stubserver.StubServers;

/** A test's boot of the app on the stub servers with the sample fair, SplashActivity to MainActivity, and its end as a process end would. */
class FairBoot {
	final Application app = RuntimeEnvironment.getApplication();
	final StubServers servers;
	MainActivity main;
	ServiceController<LocatorService> service;

	FairBoot() throws Exception {
		// a new process: no location manager bound by an earlier MainActivity, no position yet
		LocatorJobsTest.clearSingletons();
		Locator.getInstance().setMyLocation(null, false);
		servers = new StubServers(new File(app.getCacheDir(), "served"));
	}

	MainActivity boot(Activity splash) throws Exception {
		return main = (MainActivity) StartApp.opened(splash, 30000);
	}

	/** The servers started, the launcher activity run up to MainActivity. */
	MainActivity start() throws Exception {
		servers.start();
		return boot(StartApp.launch());
	}

	void stop() throws Exception {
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
}
