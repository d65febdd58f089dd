package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.GeoRef;
import com.allevan.dataitems.PosItem;
import com.calterix.android.maps.GeoPoint;
import com.calterix.android.maps.MapTrackingMode;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.MyLocation;
import com.zalvolio.android.ar.ARView;
import com.zalvolio.fairs.ar.ARFavLayer;
import com.zalvolio.fairs.buddyfinder.BuddyFinderSettings;
import com.zalvolio.fairs.buddyfinder.BuddyFinderTools;
import com.zalvolio.fairs.buddyfinder.BuddyFinderWebService;
import com.zalvolio.fairs.buddyfinder.BuddyInfo;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.GPSConverter;
import com.zalvolio.fairs.map.MapPage;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stubserver.TilesService;

/**
 * The map page's jobs, each from the launcher activity on the stub servers and the sample fair: navigation
 * with Set Position first and the failure dialog; the map page with its layers, an item's bubble and its page; the
 * buddy finder; manual position by long press and Set Position; AR on tilt; auto position from the locator; the level wheel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPageJobsTest extends FairBoot {
	private static final int ROUTE = Color.rgb(53, 115, 196);

	/** The first view under root that passes the test, or null. */
	static View find(View root, Predicate<View> test) {
		if (test.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), test);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the row of the top page's list that shows the text. */
	void tapRow(String text) {
		ListView list = (ListView) main.getTopView().findViewById(R.id.listItems);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (texts(adapter.getView(i, null, list)).toString().contains(text)) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no row " + text + " on " + main.getTopView().getTag());
	}

	/** Taps the top buttons' button of the command (TopButtons' COMMANDID_...) on the top page. */
	void tapTopButton(String command) {
		shadowOf(Looper.getMainLooper()).idle();
		View button = find(main.getTopView(), v -> command.equals(v.getTag()));
		assertNotNull(command, button);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void openExhibitor(String name) {
		for (DataItem exhibitor : GOinGlobalData.getInstance().getDataItems("EXHIBITORS").getItems())
			if (name.equals(exhibitor.getProperty("NAME")))
				ZalvoLioPagesInflater.showPage(main, exhibitor);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map drawn, the main looper run, until the test passes (at most 20 s). */
	static Bitmap drawUntil(MapView map, Predicate<Bitmap> test) throws InterruptedException {
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		assertTrue(StartApp.idleUntil(() -> {
			map.draw(new Canvas(bitmap));
			return test.test(bitmap);
		}, 20000));
		return bitmap;
	}

	static boolean near(int pixel, int rgb) {
		return Math.abs(Color.red(pixel) - Color.red(rgb)) < 12 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 12
				&& Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 12;
	}

	static int count(Bitmap b, int rgb) {
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return (int) Arrays.stream(pixels).filter(p -> near(p, rgb)).count();
	}

	/** The pixel of a stand (or POI) of the sample fair on the map. */
	static Point pixel(MapView map, PosItem item) {
		GeoRef geo = GPSConverter.metersToLatLong(item);
		return map.getProjection().toPixels(new GeoPoint(geo.getLatitude(), geo.getLongitude()));
	}

	/** Whether the map has come to rest with the point in its centre. */
	static boolean centred(MapView map, Point at) {
		return Math.abs(at.x - map.getWidth() / 2) < 2 && Math.abs(at.y - map.getHeight() / 2) < 2;
	}

	static PosItem named(String tag, String name) {
		for (PosItem item : GOinGlobalData.getInstance().getPosItems(tag).getItems())
			if (name.equals(item.getProperty("NAME")))
				return item;
		throw new AssertionError(name);
	}

	/** A single finger on the map: a tap, confirmed once the double-tap time has passed, or a press held for the time. */
	static void press(MapView map, Point at, long millis) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, at.x, at.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void navigationWithoutPositionAsksForItFirstThenDrawsTheRouteAndWithoutRouteTellsSo() throws Exception {
		servers.start();
		boot(StartApp.launch());
		Locator.getInstance().setMyLocation(null, false);
		openExhibitor("Bolt & Nut Ltd");
		tapTopButton("COMMANDID_NAVIGATION");
		assertEquals("SetPosition", main.getTopView().getTag());
		tapRow("Acme Tools");
		assertTrue(StartApp.idleUntil(() -> "Map".equals(main.getTopView().getTag()), 20000));
		MapView map = MapPage.getInstance().getMapView();
		drawUntil(map, b -> count(b, ROUTE) > 100);

		// from far outside the fair no route leads to the stand
		Locator.getInstance().setMyLocation(new MyLocation(48.2, 11.6, 0, 10, true), false);
		openExhibitor("Bolt & Nut Ltd");
		tapTopButton("COMMANDID_NAVIGATION");
		// the latest dialog is the route's progress dialog until the route fails
		assertTrue(StartApp.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 20000));
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Route couldn't be calculated!", shadowOf(failure).getMessage().toString());
	}

	@Test
	public void mapShowsTilesFavouritesProductStandsAndPOIsAndATapShowsTheBubbleThatOpensTheItem() throws Exception {
		servers.start();
		boot(StartApp.launch());
		// drills, a favourite product, gets the first star colour, red
		MainActivity.showPageID(main, "ExhibitorsGuide");
		main.findViewById(R.id.textProducts).performClick();
		tapRow("Tools");
		ListView list = (ListView) main.getTopView().findViewById(R.id.listItems);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains("Drills"))
				row.findViewById(R.id.imageFavorites).performClick();
		}
		MainActivity.showPageID(main, "Guide");
		MapPage page = openMap();
		assertEquals("Map", main.getTopView().getTag());
		MapView map = page.getMapView();
		int tile = TilesService.floorColour(0);
		int red = Color.rgb((255 * 204 + Color.red(tile) * 51) / 255, Color.green(tile) * 51 / 255, Color.blue(tile) * 51 / 255);
		// the products' stands A10 and A12 in red; Acme is highlighted, so a favourite with its own image on its stands
		drawUntil(map, b -> count(b, tile) > 1000 && count(b, red) > 30 && count(b, 0xFFE67E22) > 200);
		List<String> pois = new ArrayList<String>();
		for (PosItem poi : page.getPoiLayer().getCurrentVisiblePOIs())
			pois.add(poi.getProperty("NAME"));
		assertTrue(pois.toString(), pois.contains("Café Central"));

		// a tap on the favourite stand A10 shows its bubble, a tap on the bubble opens Acme's page
		PosItem a10 = named("STANDS", "A10");
		Thread.sleep(1300); // the map's animations are at least 1.2 s apart
		press(map, pixel(map, a10), 50);
		assertEquals(a10, page.getSelectedItem());
		drawUntil(map, b -> centred(map, pixel(map, a10)) && map.getZoomLevel() >= 18);
		Point at = pixel(map, a10);
		// the bubble stands 20 dp above the stand
		press(map, new Point(at.x, at.y - 40), 50);
		assertTrue(StartApp.idleUntil(() -> texts(main.getTopView()).contains("Acme Tools"), 5000));
	}

	/** The device's contacts: Anna, Ben and Carl with their mobile numbers. */
	public static class Contacts extends MainActivityJobsTest.Contacts {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI))
				for (String[] person : new String[][] { { "1", "Anna", "0170 2222222" }, { "2", "Ben", "0170 3333333" }, { "3", "Carl", "0170 4444444" } })
					cursor.addRow(person);
			return cursor;
		}
	}

	/** The row of the buddy finder's list that shows the name, as drawn now, or null. */
	View rowNow(String name) {
		ListView list = (ListView) main.getTopView().findViewById(R.id.listItems);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).toString().contains(name))
				return row;
		}
		return null;
	}

	View buddyRow(String name) throws InterruptedException {
		assertTrue(name, StartApp.idleUntil(() -> rowNow(name) != null, 20000));
		return rowNow(name);
	}

	/** Whether Anna's buddy list on the server shows me accepted at the stand's place. */
	static boolean annaSeesMeAt(int anna, PosItem stand) {
		for (BuddyInfo me : new BuddyFinderWebService().getMyBuddies(anna, new ArrayList<String>(), "").getBuddies())
			if (me.isAcceptedByBuddy() && me.getCoordX() == (int) stand.getPos().x && me.getCoordY() == (int) stand.getPos().y)
				return true;
		return false;
	}

	@Test
	public void buddyFinderListsBuddiesAndContactsInvitesAcceptsRefusesDeletesSendsMyPositionAndShowsBuddiesOnTheMap() throws Exception {
		for (String cache : new String[] { "contacts", "knownPhoneNumbers", "ownUserID" }) {
			Field field = BuddyFinderTools.class.getDeclaredField(cache);
			field.setAccessible(true);
			field.set(null, cache.equals("ownUserID") ? -1 : null);
		}
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01701111111");
		servers.start();
		// Anna and Carl have invited me; Anna stands at A12
		BuddyFinderWebService web = new BuddyFinderWebService();
		web.createUser("01701111111", "", "");
		int anna = web.createUser("01702222222", "", ""), carl = web.createUser("01704444444", "", "");
		web.createUser("01703333333", "", "");
		web.inviteUser(anna, new ArrayList<String>(Arrays.asList("01701111111")), "");
		web.inviteUser(carl, new ArrayList<String>(Arrays.asList("01701111111")), "");
		boot(StartApp.launch());
		PosItem a12 = named("STANDS", "A12");
		web.updateUserPosition(anna, 1, (int) a12.getPos().x, (int) a12.getPos().y, 0, "1", "");
		find(main.getTopView(), v -> v instanceof TextView && "Buddyfinder".equals(((TextView) v).getText().toString())).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("BuddyFinder", main.getTopView().getTag());

		buddyRow("Anna").findViewById(R.id.buttonAccept).performClick();
		assertTrue(StartApp.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 10000));
		buddyRow("Carl").findViewById(R.id.buttonRefuse).performClick();
		// refused, Carl is no buddy
		assertTrue(StartApp.idleUntil(() -> rowNow("Carl") == null, 10000));
		// the contacts tab: a tap on Ben invites him, he waits for his answer among the buddies
		main.getTopView().findViewById(R.id.buttonRight).performClick();
		tapRow("Ben");
		main.getTopView().findViewById(R.id.buttonLeft).performClick();
		assertNotNull(buddyRow("WAITING FOR ACCEPTION"));
		assertNotNull(buddyRow("Ben"));

		// the bar switches the finder on: my position goes to the server, Anna at this fair shows on the map
		PosItem b05 = named("STANDS", "B05");
		GeoRef at = GPSConverter.metersToLatLong(b05);
		Locator.getInstance().setMyLocation(new MyLocation(at.getLatitude(), at.getLongitude(), 0, 10, true), false);
		main.getTopView().findViewById(R.id.buttonBuddyFinderOnOff).performClick();
		assertTrue(BuddyFinderSettings.getInstance().isOn());
		assertTrue(StartApp.idleUntil(() -> annaSeesMeAt(anna, b05), 20000));
		MainActivity.showPageID(main, "Map");
		shadowOf(Looper.getMainLooper()).idle();
		MapPage page = MapPage.getInstance();
		drawUntil(page.getMapView(), b -> page.getBuddiesLayer().getCurrentVisiblePOIs().size() == 1);
		assertEquals("Anna", page.getBuddiesLayer().getCurrentVisiblePOIs().get(0).getProperty("NAME"));

		// in trash mode a tap ends a relation, Anna's invitation of me and mine of Ben: both leave the list
		main.back();
		main.getTopView().findViewById(R.id.buttonTrash).performClick();
		tapRow("Anna");
		assertTrue(StartApp.idleUntil(() -> !annaSeesMeAt(anna, b05) && rowNow("Anna") == null, 10000));
		tapRow("Ben");
		assertTrue(StartApp.idleUntil(() -> rowNow("Ben") == null, 10000));
		main.getTopView().findViewById(R.id.buttonBuddyFinderOnOff).performClick();
		assertFalse(BuddyFinderSettings.getInstance().isOn());
	}

	@Test
	public void longPressSetsMyPositionAndSetPositionPutsMeOnAStandsFloor() throws Exception {
		servers.start();
		boot(StartApp.launch());
		Locator.getInstance().setMyLocation(null, false);
		MapView map = openMap().getMapView();
		Point pressed = new Point(200, 150);
		GeoPoint there = map.getProjection().fromPixels(pressed.x, pressed.y);
		// MapAnnotationLayer takes the press's down time, counted from the device's start, for its length: past 1 s on a device
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(1300); // the map's animations are at least 1.2 s apart: the map takes the pressed point
		press(map, pressed, 1100);
		MyLocation mine = Locator.getInstance().getMyLocation();
		assertEquals(there.getLatitude(), mine.getLatitude(), 1e-6);
		assertEquals(there.getLongitude(), mine.getLongitude(), 1e-6);
		assertFalse(Locator.getInstance().isAutodetected());

		// the set-position button asks to set a new position, in Set Position the stands of hall A, searched
		press(map, new Point(40, map.getHeight() - 78), 50);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SetPosition", main.getTopView().getTag());
		main.getTopView().findViewById(R.id.buttonRight).performClick();
		ShadowAlertDialog halls = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		halls.clickOnItem(Arrays.asList(halls.getItems()).indexOf("A"));
		((TextView) main.getTopView().findViewById(R.id.editSearch)).setText("A2");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(2, ((ListView) main.getTopView().findViewById(R.id.listItems)).getAdapter().getCount());
		// the map refuses a user animation within 1.2 s (real time) of the last one
		Thread.sleep(1300);
		tapRow("A20");
		// upstairs in hall A: my position there, the map on its floor, moving to it
		PosItem a20 = named("STANDS", "A20");
		assertEquals("Map", main.getTopView().getTag());
		assertEquals(1, Locator.getInstance().getMyLocation().getLevel());
		// the map's my location is the stand, not the pressed point
		assertEquals(pixel(map, a20), map.getProjection().toPixels(new GeoPoint(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())));
		drawUntil(map, b -> centred(map, pixel(map, a20)) && map.getLevel() == 1);
	}

	@Test
	public void theLevelWheelsLowerBoxBelowTheARSwitchChoosesTheGroundFloor() throws Exception {
		servers.start();
		boot(StartApp.launch());
		MapPage page = openMap();
		MapView map = page.getMapView();
		// zoomed in at the top right, so that no stand or POI lies near the wheel to take the tap first
		map.zoomInFixing(map.getWidth(), 0);
		drawUntil(map, b -> map.getZoomLevel() == 19 && map.getBuilding() != null);
		map.setLevel(1);
		// the wheel at the right edge: floor 1, then floor 0 under it
		press(map, new Point(map.getWidth() - 32, 146), 50);
		assertEquals(0, map.getLevel());
		assertNull(page.getSelectedItem());
	}

	/** Opens the map from the Guide's button and waits for its tiles. */
	MapPage openMap() throws InterruptedException {
		find(main.getTopView(), v -> v instanceof TextView && "Map".equals(((TextView) v).getText().toString())).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MapView map = MapPage.getInstance().getMapView();
		drawUntil(map, b -> count(b, TilesService.floorColour(0)) > 1000);
		return MapPage.getInstance();
	}

	/** The phone turned about its long side by the angle (the orientation sensor's roll). */
	static void tilt(SensorManager sensors, Sensor orientation, float roll) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 0, 0, roll }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tiltingShowsTheARViewWithTheFavouritesWhileTheSwitchIsOnAndTiltingBackTheMap() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		servers.start();
		boot(StartApp.launch());
		MapPage page = openMap();
		MapView map = page.getMapView();
		ARView ar = (ARView) page.findViewById(R.id.arView);
		GeoRef b05 = GPSConverter.metersToLatLong(named("STANDS", "B05"));
		Locator.getInstance().setMyLocation(new MyLocation(b05.getLatitude(), b05.getLongitude(), 0, 10, true), false);
		// the AR switch off: the map stays
		press(map, new Point(map.getWidth() - 29, 65), 50);
		tilt(sensors, orientation, 60);
		assertEquals(View.VISIBLE, map.getVisibility());
		press(map, new Point(map.getWidth() - 29, 65), 50);
		tilt(sensors, orientation, 60);
		assertEquals(View.GONE, map.getVisibility());
		assertEquals(View.VISIBLE, ar.getVisibility());
		// the favourite Acme's two stands
		ARFavLayer favourites = null;
		for (com.zalvolio.android.ar.Overlay overlay : ar.getOverlays())
			if (overlay instanceof ARFavLayer)
				favourites = (ARFavLayer) overlay;
		ar.draw(new Canvas(Bitmap.createBitmap(ar.getWidth(), ar.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(2, favourites.getCompassItems().size());
		tilt(sensors, orientation, 0);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, ar.getVisibility());
	}

	@Test
	public void locatorPositionsMoveMyLocationAndWhileTrackingTheMap() throws Exception {
		bindLocator();
		servers.start();
		boot(StartApp.launch());
		Locator.getInstance().setMyLocation(null, false);
		MapView map = openMap().getMapView();
		// the my-location button: tracking
		Thread.sleep(1300); // the map's animations are at least 1.2 s apart
		press(map, new Point(32, 88), 50);
		assertEquals(MapTrackingMode.Position, map.getTrackingMode());
		scanInHallAUpstairs();
		assertTrue(StartApp.idleUntil(() -> map.getMyLocation() != null, 40000));
		assertTrue(Locator.getInstance().isAutodetected());
		drawUntil(map, b -> map.getLevel() == 1 && Math.abs(map.getMyLocation().getLatitude() - 48.1) < 0.001
				&& centred(map, map.getProjection().toPixels(new GeoPoint(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()))));
	}
}
