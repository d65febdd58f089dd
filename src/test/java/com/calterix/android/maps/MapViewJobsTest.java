/*
 * Tests MapView against a stub tiles server holding one two-floor building with a room on each
 * floor. setUp registers a TilesService on a StubServer, and the server's handler logs every
 * request query into tileRequests. setUp then puts a fresh MapView in a Robolectric activity and
 * waits until it has animated to the centre at zoom 17. Each test drives the view with synthetic
 * MotionEvents built by touch, tap, pan and twoFingers. It checks the results by rendering frames
 * with drawUntil and sampling colours with near or count. tearDown cleans up the view and stops
 * the server after every test.
 */
package com.calterix.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;
import stubserver.TilesService;

/**
 * The map view's jobs against the stub tiles service with a sample hall of two floors, a shop on
 * the ground floor and a restaurant above it, around (LAT, LON).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewJobsTest {
	/**
	 * Centre of every area square and the point setUp animates to.
	 */
	private static final double LAT = 48.0, LON = 11.0;
	/**
	 * Compared by exact equality in count, so only pixels of exactly this colour with full alpha
	 * are counted as the shop's 3D top.
	 */
	private static final int SHOP_TOP = Color.rgb(255, 184, 134);

	/** Tile image requests of all tests: the map keeps one tile cache for the process. */
	private static final List<String> tileRequests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * A new server per test, started in setUp and stopped in tearDown.
	 */
	private StubServer server;
	private MapView mapView;
	/**
	 * Read after the looper has idled once the view is attached, so they hold the laid-out centre
	 * pixel.
	 */
	private int cx, cy;

	/**
	 * Returns four lat/lon pairs in the order south-west, south-east, north-east, north-west. For
	 * example, square(0.001, 0.0015) spans latitudes 47.999 to 48.001 and longitudes 10.9985 to
	 * 11.0015.
	 */
	private static double[] square(double dLat, double dLon) {
		return new double[] { LAT - dLat, LON - dLon, LAT - dLat, LON + dLon, LAT + dLat, LON + dLon, LAT + dLat, LON - dLon };
	}

	@Before
	public void setUp() throws Exception {
		// Both rooms share one footprint inside the building, so the centre pixel shows whichever
		// floor is selected.
		final TilesService tiles = new TilesService(7, 12, Arrays.asList(
				new TilesService.Area("BUILDINGS", 0, square(0.001, 0.0015)).with("LEVELS", "0;1").with("NAME", "Hall 1"),
				new TilesService.Area("ROOMS", 0, square(0.0002, 0.0003)).with("SUBKIND", "SHOP"),
				new TilesService.Area("ROOMS", 1, square(0.0002, 0.0003)).with("SUBKIND", "RESTAURANT")));
		server = new StubServer();
		tiles.register(server);
		// Records the query before delegating, so tests can check which detail level and floor
		// were requested.
		server.on("tiles.example", request -> {
			tileRequests.add(request.uri.getQuery());
			return tiles.handle(request);
		}).start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mapView = new MapView(activity, "KEY");
		activity.setContentView(mapView);
		shadowOf(Looper.getMainLooper()).idle();
		cx = mapView.getWidth() / 2;
		cy = mapView.getHeight() / 2;
		// As the map page does: centre on the fair at zoom 17.
		assertTrue(mapView.animateTo(new GeoPoint(LAT, LON, 0), 17));
		// The route symbols are loaded once per process, so this waits for them too.
		drawUntil("centred", b -> !mapView.isAnimating() && ResourceBitmaps.getInstance(mapView).isLoaded());
	}

	@After
	public void tearDown() {
		mapView.cleanUp();
		server.stop();
	}

	/** Draws frames, running the main looper, until the condition holds (at most 10 s). */
	private Bitmap drawUntil(String what, Predicate<Bitmap> condition) throws InterruptedException {
		// One bitmap is reused, and each pass redraws the whole view into it.
		Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		// The deadline is wall-clock time, because tile loading runs outside the looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			mapView.draw(new Canvas(bitmap));
			if (condition.test(bitmap))
				return bitmap;
			// Fails only after a frame that did not meet the condition once the deadline has
			// passed.
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Each RGB channel may differ by at most 11, and alpha is ignored. For example, (250, 180,
	 * 130) is near SHOP_TOP: the differences are 5, 4 and 4.
	 */
	private static boolean near(int pixel, int rgb) {
		return Math.abs(Color.red(pixel) - Color.red(rgb)) < 12 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 12
				&& Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 12;
	}

	/**
	 * xy holds x,y pairs, and pointer i gets id i. Integer division drops an odd trailing value.
	 */
	private void touch(long downTime, long offset, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The event time is downTime plus offset. The remaining arguments give zero meta and
		// button state, precision 1, and zero device, edge flags, source and flags.
		mapView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + offset, action, count, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A tap, confirmed as single once the double-tap time has passed. */
	private void tap(float x, float y) {
		// Down and up share this down time, 50 ms apart. Idling 400 ms then advances the paused
		// looper clock so the delayed confirmation runs.
		long t = SystemClock.uptimeMillis();
		touch(t, 0, MotionEvent.ACTION_DOWN, x, y);
		touch(t, 50, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Drags from the centre in four equal steps, 20 ms apart. For example, pan(60, 0) moves to
	 * cx+15, +30, +45 and +60, then lifts at 100 ms.
	 */
	private void pan(float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		touch(t, 0, MotionEvent.ACTION_DOWN, cx, cy);
		for (int i = 1; i <= 4; i++)
			touch(t, 20 * i, MotionEvent.ACTION_MOVE, cx + dx * i / 4, cy + dy * i / 4);
		touch(t, 100, MotionEvent.ACTION_UP, cx + dx, cy + dy);
	}

	/** Two fingers from (x0,y0),(x1,y1) to (x2,y2),(x3,y3). */
	private void twoFingers(float... xy) {
		long t = SystemClock.uptimeMillis();
		// ACTION_POINTER_DOWN with pointer index 1 in the index bits.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		touch(t, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		touch(t, 10, second, xy[0], xy[1], xy[2], xy[3]);
		touch(t, 20, MotionEvent.ACTION_MOVE, xy[4], xy[5], xy[6], xy[7]);
		// Swapping POINTER_DOWN for POINTER_UP keeps the index bits, so pointer 1 lifts and
		// pointer 0 stays down for the final up.
		touch(t, 30, second - MotionEvent.ACTION_POINTER_DOWN + MotionEvent.ACTION_POINTER_UP, xy[4], xy[5], xy[6], xy[7]);
		touch(t, 40, MotionEvent.ACTION_UP, xy[4], xy[5]);
	}

	private GeoPoint screenCentre() {
		return mapView.getProjection().fromPixels(cx, cy);
	}

	@Test
	public void tilesOfTheRevisionFloorAndZoomAreDrawn() throws Exception {
		// Then requires some logged request for detail level 16 on floor 0.
		drawUntil("ground floor tile", b -> near(b.getPixel(cx, cy), TilesService.floorColour(0)));
		assertTrue(tileRequests.toString(), tileRequests.stream().anyMatch(q -> q.startsWith("levelofdetails=16&") && q.contains("&level=0&")));
	}

	@Test
	public void mapThatNeverAnimatedDrawsItsTiles() throws Exception {
		// A new map view draws before any animation frame: the tiles overlay allocates its bitmap buffers for that first
		// frame too, or drawing it throws.
		Activity activity = (Activity) mapView.getContext();
		// The replacement view never gets an animateTo call before drawUntil renders it.
		mapView = new MapView(activity, "KEY");
		activity.setContentView(mapView);
		shadowOf(Looper.getMainLooper()).idle();
		drawUntil("tile without animation", b -> near(b.getPixel(cx, cy), TilesService.floorColour(0)));
	}

	@Test
	public void buildingGivesTheFloorsAndTheLevelWheelSwitchesTheFloor() throws Exception {
		mapView.setDisplayButtonLevelWheel(true);
		drawUntil("building", b -> mapView.getBuilding() != null);
		assertEquals(2, mapView.getBuilding().getLevels().size());
		// The wheel shows floor 1 above floor 0 at the right edge, below the room for the AR switch.
		tap(mapView.getWidth() - 32, 106);
		// Checked right after the tap, before any frame, so the wheel must change the level while
		// handling the touch.
		assertEquals(1, mapView.getLevel());
		drawUntil("first floor tile", b -> near(b.getPixel(cx, cy), TilesService.floorColour(1)));
		assertTrue(tileRequests.stream().anyMatch(q -> q.contains("&level=1&")));
	}

	@Test
	public void routeIsDrawnOnEachFloorWithTheStairsAndTheFlag() throws Exception {
		// The route runs east to the centre on floor 0, changes to floor 1 at the same point, then
		// runs 0.0003 degrees north.
		String pos = "<pos lat=\"%s\" lon=\"%s\" level=\"%d\" level-change-kind=\"None\" />";
		mapView.setRoute("<route>" + String.format(pos, LAT, LON - 0.0004, 0) + String.format(pos, LAT, LON, 0)
				+ String.format(pos, LAT, LON, 1) + String.format(pos, LAT + 0.0003, LON, 1) + "</route>");
		int line = Color.rgb(53, 115, 196);
		// On floor 0 the line lies 20 px west of the centre, and the stairs symbol sits at the
		// level change.
		drawUntil("ground floor part with stairs", b -> near(b.getPixel(cx - 20, cy), line)
				&& near(b.getPixel(cx, cy), TilesService.imageColour("/route_stairs.png")));
		mapView.setLevel(1);
		// Projected after setLevel, so it uses the projection that draws floor 1.
		Point flag = mapView.getProjection().toPixels(new GeoPoint(LAT + 0.0003, LON));
		Bitmap b = drawUntil("first floor part", b1 -> near(b1.getPixel(cx, cy - 20), line));
		// Sampled 2 px right of and 16 px above the flag's anchor, where the flag image is drawn.
		assertTrue(near(b.getPixel(flag.x + 2, flag.y - 16), TilesService.imageColour("/route_flag.png")));
		// The floor-0 segment west of the centre is not drawn on floor 1.
		assertTrue(!near(b.getPixel(cx - 20, cy), line));
	}

	@Test
	public void myLocationIsFollowedUntilAPanAndAgainAfterTheButton() throws Exception {
		// 0.0005 degrees north and east of the centre.
		MyLocation location = new MyLocation(LAT + 0.0005, LON + 0.0005, 0, 10, true);
		mapView.setMyLocation(location);
		mapView.setDisplayButtonMyPostion(true);
		Thread.sleep(1300); // user animations are at least 1.2 s apart
		mapView.setTrackingMode(MapTrackingMode.Position);
		drawUntil("centred on the location", b -> !mapView.isAnimating());
		assertEquals(location.getLatitude(), screenCentre().getLatitude(), 1e-5);
		assertEquals(location.getLongitude(), screenCentre().getLongitude(), 1e-5);
		// Dragging right moves the content right, so the centre ends up west of the location.
		pan(60, 0);
		assertEquals(MapTrackingMode.None, mapView.getTrackingMode());
		assertTrue(screenCentre().getLongitude() < location.getLongitude() - 1e-4);
		Thread.sleep(1300);
		tap(32, 88);
		assertEquals(MapTrackingMode.Position, mapView.getTrackingMode());
		drawUntil("back on the location", b -> !mapView.isAnimating());
		assertEquals(location.getLongitude(), screenCentre().getLongitude(), 1e-5);
	}

	@Test
	public void gesturesPanPinchZoomRotateAndTheButtons() throws Exception {
		mapView.setDisplayButton3D(true);
		// The 3D button shows the rooms as blocks, and hides them again.
		tap(32, 144);
		drawUntil("3D shop", b -> !mapView.isAnimating() && count(b, SHOP_TOP) > 0);
		assertTrue(mapView.isUse3D());
		tap(32, 144);
		drawUntil("flat again", b -> !mapView.isUse3D() && count(b, SHOP_TOP) == 0);
		GeoPoint before = screenCentre();
		// Dragging left moves the centre east.
		pan(-40, 0);
		assertTrue(screenCentre().getLongitude() > before.getLongitude());
		int zoom = mapView.getZoomLevel();
		// The finger spread grows from 60 to 120 px, a factor of 2, and the test expects exactly
		// one zoom level more.
		twoFingers(cx - 30, cy, cx + 30, cy, cx - 60, cy, cx + 60, cy);
		assertEquals(zoom + 1, mapView.getZoomLevel());
		// A double tap zooms in by 3 about the tapped point, which stays where it was.
		GeoPoint tapped = mapView.getProjection().fromPixels(cx + 50, cy + 50);
		// The field is read directly, which works because the test shares the view's package.
		double scale = mapView.scale;
		long t = SystemClock.uptimeMillis();
		touch(t, 0, MotionEvent.ACTION_DOWN, cx + 50, cy + 50);
		touch(t, 50, MotionEvent.ACTION_UP, cx + 50, cy + 50);
		touch(t + 100, 0, MotionEvent.ACTION_DOWN, cx + 50, cy + 50);
		touch(t + 100, 50, MotionEvent.ACTION_UP, cx + 50, cy + 50);
		drawUntil("zoomed", b -> !mapView.isAnimating());
		assertEquals(scale / 3, mapView.scale, scale * 1e-6);
		assertEquals(tapped.getLongitude(), mapView.getProjection().fromPixels(cx + 50, cy + 50).getLongitude(), 1e-7);
		// Two fingers turned by 45 degrees turn the map; the compass button turns it back.
		double r = 60 / Math.sqrt(2);
		twoFingers(cx - 60, cy, cx + 60, cy, (float) (cx - r), (float) (cy - r), (float) (cx + r), (float) (cy + r));
		assertEquals(45, mapView.getRotationInDegrees(), 1);
		Thread.sleep(1300);
		// Waits 1.3 s first, as other user animations here do, before the compass tap.
		tap(32, 32);
		drawUntil("north up", b -> !mapView.isAnimating());
		assertEquals(0, mapView.getRotationInDegrees(), 0);
	}

	/**
	 * Copies all pixels and counts exact ARGB matches. A bitmap with no match returns 0.
	 */
	private static int count(Bitmap b, int rgb) {
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return (int) Arrays.stream(pixels).filter(p -> p == rgb).count();
	}
}
