package com.allevan.controls.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.bundles.BundleConfigEntry;
import com.allevan.controls.customlayout.CustomLayoutActivity;
import com.allevan.location.gps.scanner.GpsActScanResultProvider;
import com.allevan.log.GOinLog;
import com.allevan.log.LogBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {
	private CustomLayoutActivity activity;
	private File root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(CustomLayoutActivity.class).setup().get();
		activity.addPageGroup(new AdminPageGroup(activity));
		root = activity.getFilesDir();
		GOinGlobalData.getInstance().resetInstance();
		GOinGlobalData.getInstance().setRootDir(root);
		GOinFileDirs.getInstance().setRootDir(root);
		GOinGlobalData.getInstance().setActiveLocationID(7);
	}

	private View open(String pageID) {
		activity.switchPage(pageID);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getTopView();
	}

	private static ArrayList<String> rows(ListView list) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			result.add(texts(list.getAdapter().getView(i, null, list)));
		return result;
	}

	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = "";
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			s += (i > 0 ? "|" : "") + texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void overviewListsTheScreensAndOpensOne() {
		// An id read at run time, as from a GML link.
		View page = open(new StringBuilder("ADMIN.").append("OVERVIEW").toString());
		assertEquals("Admin", activity.getTitleBar().getTitle().toString());
		ListView list = (ListView) page.findViewById(R.id.listItems);
		assertEquals(Arrays.asList("Virtual Walks", "Wifi Walks", "Wifi Scanner", "Area Result", "Config params",
				"BundleConfig", "Installed Bundles", "Log", "GPS", "File Explorer", "Save all to SD", "Import CMS Cache"),
				rows(list));

		list.performItemClick(null, 9, 9);
		assertEquals("File Explorer", activity.getTitleBar().getTitle().toString());
		assertTrue(activity.getTopView().findViewById(R.id.listItems).getParent() instanceof FileExplorerView);
	}

	@Test
	public void installedBundlesAndBundleConfigShowTheBundles() throws Exception {
		File pages = new File(GOinFileDirs.getInstance().getLocationDir(7), "Pages");
		pages.mkdirs();
		new File(pages, ".bundle_Rev_3_Ver_2").createNewFile();
		for (String name : new String[] { "Pages", "Maps" }) {
			BundleConfigEntry entry = new BundleConfigEntry();
			entry.setName(name);
			entry.setVersion(2);
			GOinGlobalData.getInstance().getBundleConfig().add(entry);
		}

		ListView installed = (ListView) open(AdminPageGroup.PageID_InstalledBundles).findViewById(R.id.listInstalledBundleItems);
		assertEquals(1, installed.getAdapter().getCount());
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
		GOinGlobalData.getInstance().getAppConfig().put("location_id", 7);
		GOinGlobalData.getInstance().getAppConfig().put("apikey", "abc");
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
		assertTrue(rows(list).get(0).endsWith("|D|AdminJobsTest|first"));

		page.findViewById(R.id.toggleButtonLogOn).performClick();
		GOinLog.d("AdminJobsTest", "dropped");
		page.findViewById(R.id.buttonRefresh).performClick();
		assertTrue(rows(list).get(0).endsWith("|first"));
		page.findViewById(R.id.toggleButtonLogOn).performClick();
		assertTrue(LogBuffer.getInstance().isRecordOn());

		page.findViewById(R.id.buttonClear).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void fileExplorerOpensASubFolder() throws Exception {
		File sub = new File(root, "sub");
		sub.mkdirs();
		new File(sub, "inner.txt").createNewFile();

		ListView list = (ListView) open(AdminPageGroup.PageID_FileExplorer).findViewById(R.id.listItems);
		int pos = rows(list).indexOf("sub -D");
		list.performItemClick(null, pos, pos);
		assertEquals(Arrays.asList("inner.txt -F len=0"), rows(list));
	}

	@Test
	public void gpsShowsTheFixOfTheLocationManager() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		GpsActScanResultProvider provider = GpsActScanResultProvider.getInstance();
		provider.startGpsScan(activity);
		View page = open(AdminPageGroup.PageID_ShowGps);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(provider.getFixPoint().latitude + 0.001);
		fix.setLongitude(provider.getFixPoint().longitude);
		fix.setAltitude(provider.getFixPoint().altitude);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		for (int i = 0; i < 50 && text(page, R.id.textViewY2).equals("???"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Metres from the fix point, which lies at 5000/5000; 0.001 degrees north are about 111 m.
		assertEquals(5000, Double.parseDouble(text(page, R.id.textViewX2)), 1);
		assertEquals(5000 - 111, Double.parseDouble(text(page, R.id.textViewY2)), 2);
	}
}
