/*
 * Runs the app from its launcher activity against the test servers and checks four start paths:
 * the boot to the Guide, a failed connection with Retry, the update offer and install, and the
 * locator's position. The servers, main and app fields, and helpers such as boot, texts,
 * bindLocator and scanInHallAUpstairs, come from FairBoot. Most tests call servers.start() before
 * launching. The no-server test starts them only after the retry dialog shows. Waits go through
 * StartApp.idleUntil, which runs the app until a condition holds or a time limit in milliseconds
 * passes; a false result fails the test.
 */
package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.base.GOinUpdateInfo;
import com.allevan.dataitems.DataItems;
import com.calterix.android.maps.MyLocation;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zalvolio.fairs.locator.Locator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/**
 * The start's jobs, each from the manifest's launcher activity with the stub servers and the sample fair:
 * the boot to the Guide, no server and Retry (to the German Guide), the update check and its install, the locator's
 * positions in MainActivity; page views through MainActivity's page switch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends FairBoot {

	@Test
	public void bootInstallsTheSampleFairAndOpensTheGuideWithItsButtons() throws Exception {
		servers.start();
		Activity splash = StartApp.launch();
		// The label is read before boot, so it still shows the splash's first text.
		assertEquals("Starting ...", ((TextView) splash.findViewById(R.id.textLocation)).getText().toString());
		boot(splash);
		assertTrue(((TextView) splash.findViewById(R.id.textProgress)).getText().length() > 0);
		assertTrue(splash.isFinishing());
		// The file only exists once the FairExhibitors bundle has been downloaded and unpacked
		// under the files dir.
		assertTrue(new File(app.getFilesDir(), "Location_1/FairExhibitors/Exhibitor.dat").isFile());
		assertEquals("Guide", main.getTopView().getTag());
		assertEquals("[Sample Fair 2026, Home, Exhibitors, Events, Conferences, Map, Speakers, Travel connections, Points of interest, "
				+ "Favourites, News, YouTube, Buddyfinder, Mobile site, More]", texts(main.getTopView()).toString());
	}

	@Test
	public void noServerAsksToRetryAndRetryGoesOnToTheGuideInTheDefaultLanguage() throws Exception {
		// the proxy points at a port where no server listens
		new StubServer().start().stop();
		// The default locale is saved so the finally block can put it back, and later tests don't
		// run in German.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity splash = StartApp.launch();
			assertTrue(StartApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("No connection to server", shadowOf(dialog).getMessage().toString());
			// The servers must be listening before Retry is clicked, or the second attempt fails
			// too.
			servers.start();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// "Aussteller" among the Guide's texts shows the Guide was built in German, the
			// default locale.
			assertTrue(texts(boot(splash).getTopView()).contains("Aussteller"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void newerBundleRevisionOffersTheUpdateAndInstallReloadsTheData() throws Exception {
		servers.start();
		boot(StartApp.launch());
		// Revision 2 is above the default revision 1, so the next check finds a newer bundle.
		servers.bundles.setRevision("FairExhibitors", 2);
		// the first check runs 2 s after MainActivity's start
		assertTrue(StartApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		int size;
		// The zip is fetched from the same download URL to get the expected update size.
		try (InputStream zip = new URL("http://service.example/Download/Location_1/FairExhibitors").openStream()) {
			size = zip.readAllBytes().length;
		}
		assertEquals(size, GOinGlobalData.getInstance().getUpdateInfo().getUpdateSize());
		// The kb figure is integer division plus one. For example, 5000 bytes gives 5000/1024 = 4,
		// plus 1, so "5kb".
		assertEquals("Updates with size " + (size / 1024 + 1) + "kb available!", shadowOf(offer).getMessage().toString());
		View update = MainActivity.showPageID(main, "Update");
		assertEquals(GOinString.getString("UpdateController.UpdateAvailable"), ((TextView) update.findViewById(R.id.textInfo)).getText().toString());
		// the page switch is a page view, the sample fair's CI has a tracking id
		List<String> pageViews = GoogleAnalyticsTracker.getInstance().pageViews;
		assertEquals(main.getPageTitle("Update"), pageViews.get(pageViews.size() - 1));

		// The old item set is kept so that assertNotSame can prove the install loaded new data.
		DataItems exhibitors = GOinGlobalData.getInstance().getDataItems("EXHIBITORS");
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the click reaches the listener through the main looper; the update's progress dialog shows
		assertTrue(StartApp.idleUntil(() -> ShadowDialog.getLatestDialog() != offer, 5000));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The install may take up to 20 s; the progress dialog closes when it ends.
		assertTrue(StartApp.idleUntil(() -> !progress.isShowing(), 20000));
		GOinUpdateInfo info = GOinGlobalData.getInstance().getUpdateInfo();
		// The global update info and MainActivity's flag must both be cleared.
		assertFalse(info.isUpdatesAvailable() || MainActivity.isUpdatesAvailable());
		assertNotSame(exhibitors, GOinGlobalData.getInstance().getDataItems("EXHIBITORS"));
		update = MainActivity.showPageID(main, "Update");
		assertEquals(GOinString.getString("UpdateController.NoUpdateAvailable"), ((TextView) update.findViewById(R.id.textInfo)).getText().toString());
	}

	@Test
	public void locatorPositionReachesMainActivityAndTheAppsLocator() throws Exception {
		bindLocator();
		servers.start();
		boot(StartApp.launch());
		// The position is cleared, so the wait below can only pass once a new position arrives
		// from the scan.
		Locator.getInstance().setMyLocation(null, false);
		scanInHallAUpstairs();
		assertTrue(StartApp.idleUntil(() -> Locator.getInstance().getMyLocation() != null, 40000));
		MyLocation location = Locator.getInstance().getMyLocation();
		// The position must come from detection, not from a manual setting.
		assertTrue(Locator.getInstance().isAutodetected());
		assertEquals(1, location.getLevel());
		assertEquals(48.1, location.getLatitude(), 0.001);
		assertEquals(11.5, location.getLongitude(), 0.001);
	}
}
