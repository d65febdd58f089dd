/*
 * Robolectric tests that drive the admin screens of a CustomLayoutActivity, along with the jobs
 * behind them: the server log pipe, the data uploader, the GPS readout and the Wi-Fi scanner. Each
 * test first runs setUp, which builds the activity, adds the AdminPageGroup and points the global
 * data and file-dir singletons at the app's files directory with location 7 active. Tests then
 * call open to switch to a page and run the main looper, and read lists through rows, which
 * flattens every adapter row into one "|"-joined string. Several singletons (WriteToServerPipe,
 * LogBuffer, GpsActScanResultProvider) are not reset here, so a test that changes them restores or
 * restarts them itself.
 */
package com.allevan.controls.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.base.GOinError;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.bundles.BundleConfigEntry;
import com.allevan.controls.customlayout.CustomLayoutActivity;
import com.allevan.location.gps.scanner.GpsActScanResultProvider;
import com.allevan.location.service.GOinLocationService;
import com.allevan.log.GOinLog;
import com.allevan.log.LogBuffer;
import com.allevan.log.PipeLine;
import com.allevan.log.WriteToServerPipe;
import com.allevan.utils.DataUploader;
import com.allevan.webservices.PipeWebService;
import com.zalvolio.android.locator.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.PipeService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {
	/**
	 * Activity that hosts the admin pages; it is rebuilt for every test, so no page state carries
	 * over between tests.
	 */
	private CustomLayoutActivity activity;
	private File root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(CustomLayoutActivity.class).setup().get();
		activity.addPageGroup(new AdminPageGroup(activity));
		root = activity.getFilesDir();
		// The global data is reset before root and location are set, so the bundle and app config
		// entries that one test adds start empty in the next.
		GOinGlobalData.getInstance().resetInstance();
		GOinGlobalData.getInstance().setRootDir(root);
		GOinFileDirs.getInstance().setRootDir(root);
		// Location 7 is the one whose directory the bundle test writes its marker file into.
		GOinGlobalData.getInstance().setActiveLocationID(7);
	}

	/**
	 * Switching a page posts work to the main looper; idling it lets that work run before the top
	 * view is returned, so the page is built and its lists are filled.
	 */
	private View open(String pageID) {
		activity.switchPage(pageID);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getTopView();
	}

	/**
	 * Every row is built with a null convertView, so each string comes from a freshly inflated
	 * view, and none from a recycled one.
	 */
	private static ArrayList<String> rows(ListView list) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			result.add(texts(list.getAdapter().getView(i, null, list)));
		return result;
	}

	/**
	 * Depth-first over the view tree, with "|" between siblings even when one of them is empty, so
	 * children "a", "" and "b" give "a||b". Any part of a row that is not a TextView is cast to
	 * ViewGroup without a check, so it has to be one.
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = "";
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			s += (i > 0 ? "|" : "") + texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/**
	 * The view with that id has to be a TextView inside the page; otherwise the cast fails.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void overviewListsTheScreensAndOpensOne() {
		View page = open(AdminPageGroup.PageID_Admin);
		assertEquals("Admin", activity.getTitleBar().getTitle().toString());
		ListView list = (ListView) page.findViewById(R.id.listItems);
		assertEquals(Arrays.asList("Virtual Walks", "Wifi Walks", "Wifi Scanner", "Area Result", "Config params",
				"BundleConfig", "Installed Bundles", "Log", "GPS", "File Explorer", "Save all to SD", "Import CMS Cache"),
				rows(list));

		// Position and id 9 select the tenth entry in the list above, "File Explorer"; the clicked
		// view is passed as null.
		list.performItemClick(null, 9, 9);
		assertEquals("File Explorer", activity.getTitleBar().getTitle().toString());
		// The File Explorer page is recognised by the list's parent being a FileExplorerView.
		assertTrue(activity.getTopView().findViewById(R.id.listItems).getParent() instanceof FileExplorerView);
	}

	@Test
	public void installedBundlesAndBundleConfigShowTheBundles() throws Exception {
		// A marker file named with revision 3 and version 2 in the Pages bundle directory of
		// location 7 makes that bundle count as installed.
		File pages = new File(GOinFileDirs.getInstance().getLocationDir(7), "Pages");
		pages.mkdirs();
		new File(pages, ".bundle_Rev_3_Ver_2").createNewFile();
		// Both bundles are configured, but only Pages has a marker file, so the installed list
		// holds one row and the Maps config row has no load info.
		for (String name : new String[] { "Pages", "Maps" }) {
			BundleConfigEntry entry = new BundleConfigEntry();
			entry.setName(name);
			entry.setVersion(2);
			GOinGlobalData.getInstance().getBundleConfig().add(entry);
		}

		ListView installed = (ListView) open(AdminPageGroup.PageID_InstalledBundles).findViewById(R.id.listInstalledBundleItems);
		assertEquals(1, installed.getAdapter().getCount());
		// The row text starts with the revision and version taken from the marker file's name;
		// whatever follows is not checked.
		assertTrue(rows(installed).get(0).startsWith("Pages|Rev. 3|Vers. 2|"));

		ListView configs = (ListView) open(AdminPageGroup.PageID_AppConfigBundles).findViewById(R.id.listBundleConfigItems);
		View row = configs.getAdapter().getView(0, null, configs);
		assertEquals("Rev=3 Vers=2", text(row, R.id.textViewLoadInfo));
		// The row recycled for the bundle that is not installed shows no load info of the other.
		row = configs.getAdapter().getView(1, row, configs);
		assertEquals("Maps", text(row, R.id.textViewBundleName));
		assertEquals("", text(row, R.id.textViewLoadInfo));
	}

	@Test
	public void configParamsShowTheAppConfigAndResetDeletesTheSavedOne() throws Exception {
		// Entries are put with location_id first, but the list is expected in key order, apikey
		// first.
		GOinGlobalData.getInstance().getAppConfig().put("location_id", 7);
		GOinGlobalData.getInstance().getAppConfig().put("apikey", "abc");
		// An empty saved AppConfig file in the root directory; the reset button is expected to
		// delete it.
		File saved = new File(root, "AppConfig");
		saved.createNewFile();

		View page = open(AdminPageGroup.PageID_AppConfigParams);
		assertEquals(Arrays.asList("apikey|abc", "location_id|7"), rows((ListView) page.findViewById(R.id.listEntryItems)));
		page.findViewById(R.id.buttonResetConfig).performClick();
		assertFalse(saved.exists());
	}

	@Test
	public void logTogglesRefreshesAndClears() {
		View page = open(AdminPageGroup.PageID_Log);
		ListView list = (ListView) page.findViewById(R.id.listViewLog);
		GOinLog.d("AdminJobsTest", "first");
		page.findViewById(R.id.buttonRefresh).performClick();
		// A log row ends with level, tag and message, so the debug line shows as
		// "D|AdminJobsTest|first".
		assertTrue(rows(list).get(0).endsWith("|D|AdminJobsTest|first"));

		// The first toggle turns recording off; "dropped" is logged while it is off, and row 0 is
		// still expected to end with "first".
		page.findViewById(R.id.toggleButtonLogOn).performClick();
		GOinLog.d("AdminJobsTest", "dropped");
		page.findViewById(R.id.buttonRefresh).performClick();
		assertTrue(rows(list).get(0).endsWith("|first"));
		// The second toggle turns recording on again, which matters because LogBuffer is a
		// singleton that later tests log into.
		page.findViewById(R.id.toggleButtonLogOn).performClick();
		assertTrue(LogBuffer.getInstance().isRecordOn());

		page.findViewById(R.id.buttonClear).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void serverPipeCanBeStoppedAndSendsAgainAfterStop() throws Exception {
		StubServer server = new StubServer();
		new PipeService().register(server);
		server.start();
		WriteToServerPipe pipe = WriteToServerPipe.getInstance();
		// Stopping first puts the singleton pipe in a known state, whatever an earlier test left
		// behind.
		pipe.stop();
		for (String text : new String[] { "first", "after stop" }) {
			pipe.send("Debug_1", new PipeLine(text));
			// An empty pipe reads as one line with empty text.
			String sent = "";
			// Polls for up to 5 s (100 tries of 50 ms) until the server returns non-empty text for
			// the Debug_1 channel.
			for (int i = 0; i < 100 && sent.isEmpty(); i++) {
				Thread.sleep(50);
				sent = new PipeWebService().get("Debug_1")[0].text;
			}
			assertEquals(text, sent);
			// Stopping after each send means the second pass checks that a stopped pipe sends
			// again.
			pipe.stop();
		}
		server.stop();
	}

	@Test
	public void dataUploaderReportsAFileItCannotReadAsAnError() throws Exception {
		// The event handler queues every tag it receives, so the test thread can wait on the
		// uploader's background result.
		LinkedBlockingQueue<Object> tags = new LinkedBlockingQueue<>();
		GOinEvent event = new GOinEvent();
		event.register((sender, tag) -> tags.add(tag));

		new DataUploader(event, 7, "Walks", 1, new File(root, "missing.dat")).startAsync();
		// Waits up to 20 s for the first tag the uploader reports; poll returns null on timeout,
		// which fails the instanceof check.
		assertTrue(tags.poll(20, TimeUnit.SECONDS) instanceof GOinError);
	}

	@Test
	public void fileExplorerOpensASubFolder() throws Exception {
		File sub = new File(root, "sub");
		sub.mkdirs();
		new File(sub, "inner.txt").createNewFile();

		ListView list = (ListView) open(AdminPageGroup.PageID_FileExplorer).findViewById(R.id.listItems);
		// Directories are listed as "name -D" and files as "name -F len=N"; if "sub" were missing,
		// indexOf would give -1 and the click would go to position -1.
		int pos = rows(list).indexOf("sub -D");
		list.performItemClick(null, pos, pos);
		// After the click the same list shows only the subfolder's content, the empty inner.txt.
		assertEquals(Arrays.asList("inner.txt -F len=0"), rows(list));
	}

	@Test
	public void fileExplorerOpensAFolderGoneSinceItWasListedAsEmpty() throws Exception {
		File gone = new File(root, "gone");
		gone.mkdirs();

		ListView list = (ListView) open(AdminPageGroup.PageID_FileExplorer).findViewById(R.id.listItems);
		int pos = rows(list).indexOf("gone -D");
		// The folder is deleted between listing and clicking, so opening it must give an empty
		// list rather than failing.
		gone.delete();
		list.performItemClick(null, pos, pos);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void gpsShowsTheDeviceFix() throws Exception {
		// The provider is a singleton; its fix point is the reference that the page's coordinates
		// are measured from.
		GpsActScanResultProvider provider = GpsActScanResultProvider.getInstance();
		View page = open(AdminPageGroup.PageID_ShowGps);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(provider.getFixPoint().latitude + 0.001);
		fix.setLongitude(provider.getFixPoint().longitude);
		fix.setAltitude(provider.getFixPoint().altitude);
		// Handed on as the GPS scanner does; the provider outlives the tests, and with them the
		// location manager its scanner was started with.
		provider.switchToGpsSignalScan();
		provider.setRealScan(fix);
		// Waits up to 2.5 s, idling the main looper each round, until the Y field no longer shows
		// the "???" placeholder.
		for (int i = 0; i < 50 && text(page, R.id.textViewY2).equals("???"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Metres from the fix point, which lies at 5000/5000; 0.001 degrees north are about 111 m.
		assertEquals(5000, Double.parseDouble(text(page, R.id.textViewX2)), 1);
		assertEquals(5000 - 111, Double.parseDouble(text(page, R.id.textViewY2)), 2);
	}

	@Test
	public void wifiScannerListsTheScannedAccessPointsSortedBySsid() throws Exception {
		// The Wi-Fi page binds to GOinLocationService, so the service is created and handed to the
		// shadow application as the binder for its component name.
		AppContextHolder.getInstance().init(activity.getApplication());
		ServiceController<GOinLocationService> service = Robolectric.buildService(GOinLocationService.class).create();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, GOinLocationService.class), service.get().onBind(null));
		View page = open(AdminPageGroup.PageID_WifiScanner);
		ListView list = (ListView) page.findViewById(R.id.listScanItems);

		// While the screen is open the device scans again at once whenever it has results, so the
		// main looper runs a bounded number of tasks until the screen shows them.
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("c-hall", "00:11:22:33:44:01", "", -50, 2412),
				ShadowScanResult.newInstance("a-hall", "00:11:22:33:44:02", "", -60, 2412),
				ShadowScanResult.newInstance("b-hall", "00:11:22:33:44:03", "", -70, 2412)));
		activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Up to 100 rounds, each sleeping 100 ms and running at most 20 main-looper tasks, until
		// all three scanned APs are listed.
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
			Thread.sleep(100);
			for (int j = 0; j < 20; j++)
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Empty scan results stop later rescans from changing the rows while they are read.
		shadowOf(wifiManager).setScanResults(new ArrayList<ScanResult>());
		// By default the strongest AP, at -50 dBm, is first; the first 25 characters hold its MAC
		// and level columns.
		assertEquals("00:11:22:33:44:01|-50 db|", rows(list).get(0).substring(0, 25));
		page.findViewById(R.id.radioSSID).performClick();
		ArrayList<String> ssids = new ArrayList<String>();
		for (String row : rows(list))
			ssids.add(row.split("\\|")[3]);
		assertEquals(Arrays.asList("a-hall", "b-hall", "c-hall"), ssids);

		// Leaving the page before the service is destroyed means the page is no longer using the
		// service when it goes away.
		activity.back();
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();
	}
}
