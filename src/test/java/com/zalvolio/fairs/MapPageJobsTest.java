package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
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
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.MyLocation;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.GPSConverter;
import com.zalvolio.fairs.map.MapPage;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stubserver.TilesService;

/**
 * The map page's jobs (issue 13), each from the launcher activity on the stub servers and the sample fair: navigation
 * with Set Position first and the failure dialog; the map page with its layers, an item's bubble and its page.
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
			if (texts(adapter.getView(i, null, list)).contains(text)) {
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

	/** Whether the map has come to rest with the item in its centre. */
	static boolean centred(MapView map, PosItem item) {
		Point at = pixel(map, item);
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
		assertTrue(StartApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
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
		find(main.getTopView(), v -> v instanceof TextView && "Map".equals(((TextView) v).getText().toString())).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Map", main.getTopView().getTag());
		MapPage page = MapPage.getInstance();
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
		drawUntil(map, b -> centred(map, a10));
		Point at = pixel(map, a10);
		press(map, new Point(at.x, at.y - 25), 50);
		assertTrue(StartApp.idleUntil(() -> texts(main.getTopView()).contains("Acme Tools"), 5000));
	}
}
