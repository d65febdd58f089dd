/*
 * Drives MainActivity under Robolectric after building the global data it reads. setUp loads the
 * English texts, the app and bundle configs and a CI entry, and writes one serialized GPS
 * reference item. It then runs DataInitializer asynchronously while pumping the main looper until
 * the result event fires. Only after that does it register an empty contacts provider and build
 * the activity. The test walks the pages through openAndBack, which opens each page from the
 * current top page and returns to it.
 */
package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.base.VarProvider;
import com.allevan.controls.admin.AdminView;
import com.allevan.data.Pos3D;
import com.allevan.data.Serializer;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.interfaces.IGOinEventHandler;
import com.allevan.map.MapSettings;
import com.zalvolio.android.locator.AppContextHolder;
import com.zalvolio.android.locator.LocatorJobsTest;
import com.zalvolio.fairs.data.DataInitializer;
import com.zalvolio.fairs.general.NavigationTitleBar;
import com.zalvolio.fairs.gml.GmlElemExportToCalendar;
import com.zalvolio.fairs.guide.GuidePage;
import com.zalvolio.fairs.main.ZalvoLioAppInitializer;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/** MainActivity's job: it starts with the Guide page, opens each page of its page groups and the admin overview, and back returns. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
	/**
	 * Built anew in each setUp after the data load; the helpers and the test reach pages and the
	 * title bar only through it.
	 */
	private MainActivity activity;

	/** The device's contacts, none: the buddy finder reads them. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * An empty cursor with the requested columns, so contact readers get zero rows rather than
		 * null.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
		public String getType(Uri uri) { return null; }
		/**
		 * Writes change nothing: insert gives null, delete and update report 0 rows.
		 */
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Global data as SplashActivity sets it up and DataInitializer loads it, with no fair data but the CI and the map's GPS reference; then MainActivity. */
	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppContextHolder.getInstance().init(context);
		GOinString.getInstance().load(context.getResources().openRawResource(R.raw.text_english));
		// Resets the map settings so nothing set in an earlier test in the same process carries
		// over.
		MapSettings.reset();
		ZalvoLioAppInitializer.createGlobData(context);
		GOinGlobalData gd = GOinGlobalData.getInstance();
		ZalvoLioAppInitializer.readAppConfig(context, R.raw.app_config, gd.getAppConfig());
		// The active location is app_config's location_id, or -1 when the key is absent.
		gd.setActiveLocationID(gd.getAppConfig().getInt("location_id", -1));
		ZalvoLioAppInitializer.readBundleConfig(context, R.raw.bundle_config, gd.getBundleConfig());
		// FAIR.NAME is "Fair", the title the test expects on the start page.
		FairsJobsTest.loadCI("FAIR.NAME", "Fair");
		// One reference point: a fresh uid, a default Pos3D, and latitude 48.1 and longitude 11.5
		// stored as string properties.
		PosItem gpsRef = new PosItem();
		gpsRef.setUid(UUID.randomUUID());
		gpsRef.setPos(new Pos3D());
		gpsRef.addProperty("LATITUDE", "48.1");
		gpsRef.addProperty("LONGITUDE", "11.5");
		PosItems gpsRefs = new PosItems();
		gpsRefs.addItem(gpsRef);
		File file = gd.genLocationFileName("Fair/GPSRef.dat");
		// The location's Fair directory may not exist yet, so its parents are created before the
		// stream opens.
		file.getParentFile().mkdirs();
		Serializer ser = new Serializer(new FileOutputStream(file));
		// serialize reports success as a boolean, so a failed write stops setup here.
		assertTrue(gpsRefs.serialize(ser));
		// Closed before DataInitializer runs, so the reader sees the whole file.
		ser.close();
		// A one-element array, because the anonymous handler can only capture an effectively final
		// local but still needs to flip the flag.
		final boolean[] loaded = { false };
		GOinEvent resultEvent = new GOinEvent();
		resultEvent.register(new IGOinEventHandler() {
			public void notify(Object sender, Object tag) { loaded[0] = true; }
		});
		new DataInitializer(resultEvent).startAsync();
		// Polls every 20 ms for at most 10 s, idling the main looper each round so a result posted
		// there is delivered; the loop ends on the flag or on the deadline.
		for (long end = System.currentTimeMillis() + 10000; !loaded[0] && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		// Registered before the activity is built, so every contacts query from its pages reaches
		// this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// setup() creates, starts, resumes and shows the activity before it is returned.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** MainActivity is never destroyed (System.exit); the locator it started is let go. */
	@After
	public void tearDown() throws Exception {
		LocatorJobsTest.clearSingletons();
	}

	/** A list row's item: its kind, then its properties' names and values. */
	private static DataItem item(String kind, String... properties) {
		DataItem item = new DataItem();
		item.setUid(UUID.randomUUID());
		item.addProperty("KIND", kind);
		// Properties come in name/value pairs. For example, ("TravelConnection",
		// "RAILWAYSTATIONID", "8000261") gives KIND plus one pair, and an odd count throws at
		// properties[i + 1].
		for (int i = 0; i < properties.length; i += 2)
			item.addProperty(properties[i], properties[i + 1]);
		return item;
	}

	/** Opens a page, checks that its page group's page (not the failure text) shows under its id, and goes back. */
	private void openAndBack(String pageID, Runnable open) {
		// The tag of the page below, compared again after back.
		Object below = activity.getTopView().getTag();
		open.run();
		// Page changes may be posted to the main looper, so it is idled before the tag is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pageID, activity.getTopView().getTag());
		// The page sits at child index 1, the same index the test reads for GuidePage and
		// AdminView.
		View page = ((ViewGroup) activity.getTopView()).getChildAt(1);
		// A view from another package fails here; the message names the page.
		assertTrue(pageID, page.getClass().getName().startsWith("com.zalvolio.fairs."));
		// One back press must restore exactly the page that was on top before open ran.
		activity.getTitleBar().getBackButton().performClick();
		assertEquals(below, activity.getTopView().getTag());
	}

	private static String text(View view, int id) {
		// Throws if the id is missing or not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void startsWithTheGuideOpensEachPageAndTheAdminOverviewAndBackReturns() {
		assertEquals("Guide", activity.getTopView().getTag());
		assertTrue(((ViewGroup) activity.getTopView()).getChildAt(1) instanceof GuidePage);
		assertTrue(activity.getTitleBar() instanceof NavigationTitleBar);
		assertEquals("Fair", activity.getTitleBar().getTitle().toString());

		// openAndBack returns to the Guide after each page, so every one of these IDs is opened
		// from the Guide.
		for (final String pageID : new String[] { "ExhibitorsGuide", "EventDays", "Conferences", "Map", "Speakers", "TravelConnections",
				"POICategories", "Favorites", "News", "YouTube", "BuddyFinder", "MobileURL", "More", "Update", "Info", "SetPosition" })
			openAndBack(pageID, () -> MainActivity.showPageID(activity, pageID));
		// from a list row, by its item's kind
		openAndBack("Timetables", () -> ZalvoLioPagesInflater.showPage(activity, item("TravelConnection", "RAILWAYSTATIONID", "8000261")));
		// Each pair is the expected page ID, then the KIND of the row item that opens it.
		String[][] kinds = { { "POIs", "POICategory" }, { "Subconferences", "Conference" }, { "Events", "EventDay" }, { "Stand", "Stand" } };
		for (final String[] kind : kinds)
			openAndBack(kind[0], () -> ZalvoLioPagesInflater.showPage(activity, item(kind[1])));
		// from the exhibitors guide
		MainActivity.showPageID(activity, "ExhibitorsGuide");
		openAndBack("Products", () -> activity.findViewById(R.id.textProducts).performClick());
		openAndBack("Exhibitors", () -> activity.findViewById(R.id.textExhibitors).performClick());

		// A page opened without a provider of its own (the map) leaves the exhibitors' one on top when back returns.
		activity.findViewById(R.id.textExhibitors).performClick();
		VarProvider exhibitors = activity.getVarProvider();
		MainActivity.showPageID(activity, "Map");
		activity.back();
		assertSame(exhibitors, activity.getVarProvider());
		// Home leaves the exhibitors page and goes straight to the Guide.
		activity.findViewById(R.id.buttonHome).performClick();
		assertEquals("Guide", activity.getTopView().getTag());

		// the GML rows MainActivity draws itself
		VarProvider stand = new VarProvider();
		stand.put("Building1", "Hall A", false);
		stand.put("Stand1", "A12", false);
		GmlAttributes attributes = new GmlAttributes();
		attributes.put("style", "hall_stand");
		attributes.put("route", "1");
		// The hall_stand element fills hall and stand text from Building1 and Stand1; one assert
		// checks both, joined by "|".
		View hallStand = activity.createView(stand, activity.createElement(attributes));
		assertEquals("Hall A|A12", text(hallStand, R.id.textHallText) + "|" + text(hallStand, R.id.textStandText));
		attributes.put("style", "export_to_calendar");
		GmlElemExportToCalendar calendar = (GmlElemExportToCalendar) activity.createElement(attributes);
		// The label is set on the element before its view is built, and the view shows it.
		calendar.label = "Add to calendar";
		assertEquals("Add to calendar", text(activity.createView(stand, calendar), R.id.textViewText));

		// The admin overview is the last step and is not backed out of.
		MainActivity.showPageID(activity, "ADMIN.OVERVIEW");
		assertTrue(((ViewGroup) activity.getTopView()).getChildAt(1) instanceof AdminView);
		assertEquals("Admin", activity.getTitleBar().getTitle().toString());
	}
}
