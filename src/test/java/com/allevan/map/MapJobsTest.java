/*
 * Robolectric tests of the map screen and its routing, with native graphics so that drawn pixels
 * can be checked. startMap sets up one building with floors 0 and 1, makes location 7 active and
 * creates its Images_150m and Routes directories; show then starts MapActivity and finds its
 * MapView. Tile tests write coloured tiles and draw until they have faded in, and route tests
 * write RouteMap files with writeMap and wait for WayProvider to publish a WayResult into
 * MapSettings or to its watchers. stopMap destroys the activity, if one is running, and the
 * WayProvider singleton, so no computation crosses tests.
 */
package com.allevan.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import com.allevan.R;
import com.allevan.base.GOinGlobalData;
import com.allevan.data.Building;
import com.allevan.data.Deserializer;
import com.allevan.data.BuildingList;
import com.allevan.data.Floor;
import com.allevan.data.FloorList;
import com.allevan.data.Pos3D;
import com.allevan.data.Rectangle;
import com.allevan.data.Serializer;
import com.allevan.math.GOinHash;
import com.allevan.provider_temp.WayProvider;
import com.allevan.provider_temp.WayProviderState;
import com.allevan.routes.RouteMap;
import com.allevan.ways.WayFloorChangeKind;
import com.allevan.ways.WayPoint;
import com.allevan.ways.WayResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

	/**
	 * Opaque ARGB colours for the tiles.
	 */
	private static final int BLUE = 0xff0000ff, GREEN = 0xff00ff00, RED = 0xffff0000;

	/**
	 * Kept so that stopMap can tear the activity down; a test that destroys the activity itself
	 * sets it to null.
	 */
	private ActivityController<MapActivity> controller;
	private MapActivity activity;
	private MapView mapView;
	private File locationDir;
	private Floor ground, upper;

	/** One building (4950..5050 m) with floors "0" (z 0) and "1" (z 3, the default), then MapActivity. */
	@Before
	public void startMap() {
		// MapSettings and WayProvider are singletons, so both are reset before the building is set
		// up.
		MapSettings.reset();
		WayProvider.destroy();
		Building building = new Building();
		building.setRectangle(new Rectangle(4950, 4950, 100, 100));
		ground = new Floor(UUID.randomUUID(), "0", "f0", 0);
		upper = new Floor(UUID.randomUUID(), "1", "f1", 3);
		FloorList floors = new FloorList(building);
		floors.setFloors(new ArrayList<Floor>(Arrays.asList(ground, upper)));
		building.setFloors(floors);
		building.setDefaultFloorUID(upper.getUid());
		BuildingList buildings = new BuildingList();
		buildings.getBuildings().add(building);
		GOinGlobalData gd = GOinGlobalData.getInstance();
		gd.setBuildings(buildings);
		gd.setActiveLocationID(7);
		gd.setRootDir(RuntimeEnvironment.getApplication().getFilesDir());
		locationDir = new File(gd.getRootDir(), "Location_7");
		new File(locationDir, "Images_150m").mkdirs();
		new File(locationDir, "Routes").mkdirs();
	}

	@After
	public void stopMap() {
		if (controller != null)
			controller.pause().stop().destroy();
		WayProvider.destroy();
	}

	private void show() {
		// setup() takes the activity through create, start and resume, so the view is laid out
		// before the test reads its size.
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		activity = controller.get();
		mapView = (MapView) activity.findViewById(R.id.MapView);
	}

	private Bitmap draw() {
		// The bitmap matches the view's current size, so pixel coordinates are view pixels.
		Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void writeTile(String name, int color) throws IOException {
		Bitmap tile = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		tile.eraseColor(color);
		// The tile file is named x_y_z after its top-left metres and floor height, and holds PNG
		// data under a .gif name.
		FileOutputStream out = new FileOutputStream(new File(locationDir, "Images_150m/" + name + ".gif"));
		tile.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Draws until the tiles at the given points are loaded and faded in (for at most 5 s). */
	private Bitmap drawLoaded(int... xy) throws InterruptedException {
		Bitmap bitmap = draw();
		// Up to 100 rounds, each sleeping 50 ms and advancing the main looper by 600 ms, until
		// every given point is fully opaque.
		for (int i = 0, p = 0; i < 100 && p < xy.length; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			bitmap = draw();
			// xy holds x, y pairs; p reaches xy.length only when every pair's alpha is 0xff, so
			// three points end with p at 6.
			for (p = 0; p < xy.length && bitmap.getPixel(xy[p], xy[p + 1]) >>> 24 == 0xff; p += 2)
				;
		}
		return bitmap;
	}

	@Test
	public void mapActivityDrawsTheTilesOfTheCurrentFloor() throws Exception {
		// 150 m grid at 2 px/m: the centre (4900,5000) lies in tile 4800_4950, its right neighbour is 4950_4950,
		// the tile above (4800_4800) has no file on any floor.
		writeTile("4800_4950_3", BLUE);
		writeTile("4800_4950_0", RED);
		writeTile("4950_4950_0", GREEN);
		show();
		mapView.applyDefaultIndoorZoom();
		// The building's default floor, "1" at height 3, is the one shown at first.
		assertEquals(upper, MapSettings.getInstance().getCurrentFloor());
		assertEquals("Floor 1", ((Button) activity.findViewById(R.id.buttonChangeFloor)).getText().toString());
		int w = mapView.getWidth(), h = mapView.getHeight();
		// Waits for the centre, a point 20 px from the right edge and a point 150 px above the
		// centre.
		Bitmap bitmap = drawLoaded(w / 2, h / 2, w - 20, h / 2, w / 2, h / 2 - 150);
		// The upper floor's own tile wins over the red ground floor tile at the same spot.
		assertEquals(BLUE, bitmap.getPixel(w / 2, h / 2));
		// The right neighbour has a tile only for floor 0, and that green tile is expected to be
		// drawn on floor 1.
		assertEquals(GREEN, bitmap.getPixel(w - 20, h / 2));
		assertEquals(0xffd8d0d0, bitmap.getPixel(w / 2, h / 2 - 150));
	}

	/**
	 * RouteMap stream: hash, version, id, name and a 200 x 200 rectangle at left/top; each vertex
	 * gets its index, its x, y and z, and an optional KIND property; each edge gets its index, its
	 * length edges[i][2] and its from/to vertex indices; the stream ends with a count of 0.
	 */
	private static void writeMap(File file, int id, float left, float top, float[][] vertices, String[] kinds, float[][] edges) throws IOException {
		Serializer ser = new Serializer(new FileOutputStream(file));
		ser.writeObjectHashID(GOinHash.GetHash("RouteMap"));
		ser.writeVersion((short) 1);
		ser.writeInt(id);
		ser.writeUnicodeString("Map" + id);
		for (float value : new float[] { left, top, 200, 200 })
			ser.writeFloat(value);
		ser.writeCount(vertices.length);
		for (int i = 0; i < vertices.length; i++) {
			ser.writeObjectHashID(GOinHash.GetHash("RouteVertex"));
			ser.writeVersion((short) 1);
			ser.writeInt(i);
			for (float value : vertices[i])
				ser.writeFloat(value);
			ser.writeCount(kinds[i] == null ? 0 : 1);
			if (kinds[i] != null) {
				ser.writeUnicodeString("KIND");
				ser.writeUnicodeString(kinds[i]);
			}
		}
		ser.writeCount(edges.length);
		for (int i = 0; i < edges.length; i++) {
			ser.writeObjectHashID(GOinHash.GetHash("RouteEdge"));
			ser.writeVersion((short) 1);
			ser.writeInt(i);
			ser.writeFloat(edges[i][2]);
			ser.writeInt((int) edges[i][0]);
			ser.writeInt((int) edges[i][1]);
			ser.writeCount(0);
		}
		ser.writeCount(0);
		ser.close();
	}

	@Test
	public void wayProviderFindsTheShortestWayOverTheStairsAndTheMapDrawsIt() throws Exception {
		// Map1 is another building; Map2 holds the way: start 0, stairs 1 -> 2 (40 + 10 + 40 m) or lift 3 -> 4 (40 + 10 + 89 m).
		writeMap(new File(locationDir, "Routes/Map1"), 1, 0, 0, new float[][] { { 50, 50, 0 }, { 90, 50, 0 } }, new String[2],
				new float[][] { { 0, 1, 40 } });
		writeMap(new File(locationDir, "Routes/Map2"), 2, 4900, 4900,
				new float[][] { { 4960, 5000, 0 }, { 5000, 5000, 0 }, { 5000, 5000, 3 }, { 4960, 5040, 0 }, { 4960, 5040, 3 }, { 5040, 5000, 3 } },
				new String[] { null, "STAIRS", "STAIRS", "LIFT", "LIFT", null },
				new float[][] { { 0, 1, 40 }, { 1, 2, 10 }, { 2, 5, 40 }, { 0, 3, 40 }, { 3, 4, 10 }, { 4, 5, 89 } });
		show();
		mapView.applyDefaultIndoorZoom();
		WayProvider wayProvider = WayProvider.getInstance();
		// The provider reads the Routes directory of location 7 together with the global building
		// list.
		wayProvider.init(locationDir, GOinGlobalData.getInstance().getBuildings(), null);
		wayProvider.setStartPos(new Pos3D(4962, 5001, 0));
		wayProvider.setDestPos(new Pos3D(5038, 5000, 3));
		// Polls for up to 5 s until MapSettings holds the computed way.
		for (int i = 0; i < 100 && MapSettings.getInstance().getWayResult() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		WayResult way = MapSettings.getInstance().getWayResult();
		assertNotNull(way);
		ArrayList<WayPoint> points = way.getWayPoints();
		assertEquals(4, points.size());
		// Point 1 is the stairs foot at x 5000, where the way goes up a floor; the other points
		// involve no floor change.
		assertEquals(5000, points.get(1).x, 0);
		assertEquals(WayFloorChangeKind.Up, points.get(1).getFloorChangeKind());
		assertEquals("STAIRS", points.get(1).getPropertiesByKey().get("KIND"));
		for (int i : new int[] { 0, 2, 3 })
			assertEquals(WayFloorChangeKind.None, points.get(i).getFloorChangeKind());
		assertEquals(80, way.getLength(), 0.01);

		// On the ground floor, centred between start and stairs: the red way, and the stairs-up icon at the stairs.
		mapView.zoomTo(4980, 5000, 0, false);
		Bitmap bitmap = draw();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		assertEquals(0xffe00a17, bitmap.getPixel(w / 2 - 30, h / 2));
		assertEquals(0xfff08010, bitmap.getPixel(w / 2 + 40, h / 2 + 4));

		// Cleared, then a destination on Map1, which no way reaches: a pass publishes no way, not the last one.
		List<Object> changes = new ArrayList<Object>();
		// Each state or result the provider publishes is recorded, in order.
		wayProvider.addWatcher((id, value) -> changes.add(value));
		wayProvider.setDestPos(new Pos3D(50, 50, 0));
		wayProvider.clearWay();
		// Stops once a None comes after the first Calculating; if no Calculating has been seen
		// yet, any None also stops the loop, and the contains check below then fails.
		for (int i = 0; i < 100 && changes.lastIndexOf(WayProviderState.None) <= changes.indexOf(WayProviderState.Calculating); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(changes.contains(WayProviderState.Calculating));
		assertNull(MapSettings.getInstance().getWayResult());
	}

	@Test
	public void wayProviderLeavesOutAMapFileCutOffPartway() throws Exception {
		writeMap(new File(locationDir, "Routes/Map1"), 1, 4900, 4900, new float[][] { { 4960, 5000, 0 }, { 5000, 5000, 0 } },
				new String[2], new float[][] { { 0, 1, 40 } });
		// Map2 ends 8 bytes into its rect (hash, version, id and name take 19 bytes).
		File cut = new File(locationDir, "Routes/Map2");
		// A full map with a single vertex, then cut to 27 bytes, which is 19 + 8.
		writeMap(cut, 2, 0, 0, new float[][] { { 50, 50, 0 } }, new String[1], new float[0][]);
		RandomAccessFile file = new RandomAccessFile(cut, "rw");
		file.setLength(27);
		file.close();
		WayProvider wayProvider = WayProvider.getInstance();
		List<WayResult> ways = new ArrayList<WayResult>();
		wayProvider.addWatcher((id, value) -> {
			if (value instanceof WayResult)
				ways.add((WayResult) value);
		});
		wayProvider.init(locationDir, GOinGlobalData.getInstance().getBuildings(), null);
		wayProvider.setStartPos(new Pos3D(4962, 5000, 0));
		wayProvider.setDestPos(new Pos3D(4998, 5000, 0));
		// Map1 alone still loads, so one way arrives, within 5 s.
		for (int i = 0; i < 100 && ways.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ways.size());
		// The expected length is 40, the length given to Map1's only edge.
		assertEquals(40, ways.get(0).getLength(), 0.01);
	}

	@Test
	public void routeMapCutOffInItsLastLinkIsNotRead() throws Exception {
		File cut = new File(locationDir, "Routes/Map1");
		writeMap(cut, 1, 0, 0, new float[][] { { 50, 50, 0 } }, new String[1], new float[0][]);
		// The link count 0 at the end becomes 1, and the link stops after its map id.
		RandomAccessFile file = new RandomAccessFile(cut, "rw");
		file.setLength(cut.length() - 4);
		file.close();
		// Opened in append mode, so the new count and the partial link follow the shortened
		// stream.
		Serializer ser = new Serializer(new FileOutputStream(cut, true));
		ser.writeCount(1);
		ser.writeObjectHashID(GOinHash.GetHash("RouteMapLink"));
		ser.writeVersion((short) 1);
		ser.writeInt(2);
		ser.close();
		// deserialize returns false for a stream that ends inside its last link.
		assertFalse(new RouteMap().deserialize(new Deserializer(cut)));
	}

	@Test
	public void floorSelectorListsTheFloorsAndSwitches() {
		show();
		mapView.applyDefaultIndoorZoom();
		Button buttonChangeFloor = (Button) activity.findViewById(R.id.buttonChangeFloor);
		buttonChangeFloor.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCount());
		// The dialog lists the floors in building order, labelled "Floor " plus the floor name.
		assertEquals("Floor 0", dialog.getListView().getItemAtPosition(0));
		shadowOf(dialog).clickOnItem(0);
		assertEquals(ground, MapSettings.getInstance().getCurrentFloor());
		assertEquals("Floor 0", buttonChangeFloor.getText().toString());
	}

	@Test
	public void destroyedMapNoLongerFollowsTheMapMode() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		show();
		Button buttonPos = (Button) activity.findViewById(R.id.buttonPos);
		Drawable image = buttonPos.getBackground();
		controller.pause().stop().destroy();
		// Cleared so that stopMap does not destroy the activity a second time.
		controller = null;
		// Neither the activity's button nor the compass's sensor answers the compass mode any more.
		MapSettings.getInstance().setMapMode(MapView.MapMode_TrackingWithCompass);
		assertSame(image, buttonPos.getBackground());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/**
	 * Builds a multi-pointer event from x, y pairs; pointer i gets id i, and every event has down
	 * and event time 0.
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void panAndPinchMoveAndScaleTheMap() {
		show();
		// Drawing once before reading the zoom scale.
		draw();
		float zoom = mapView.getProjection().getZoomScale();
		// A finger dragged 80 px to the left moves the centre 80 px (200 m at 0.4 px/m) to the east.
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 200));
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 200));
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120, 200));
		// The centre starts at x 4900 and moves east by 80 px divided by the scale in pixels per
		// metre; y stays at 5000.
		assertEquals(4900 + 80 / zoom, mapView.getMapCentreX(), 0.5);
		assertEquals(5000, mapView.getMapCentreY(), 0.5);

		// Two fingers spread from 100 to 200 px apart double the scale; the map point between them stays there.
		PointF underFingers = mapView.getProjection().transformPixelToMeter(160, 200);
		// Pointer index 1 is shifted into the action bits, so POINTER_DOWN and POINTER_UP refer to
		// the second finger.
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 200));
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, 110, 200, 210, 200));
		// The fingers go from 110 and 210 to 60 and 260: their distance grows from 100 to 200 px
		// while the midpoint stays at x 160.
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 200, 260, 200));
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | pointer1, 60, 200, 260, 200));
		mapView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 200));
		assertEquals(2 * zoom, mapView.getProjection().getZoomScale(), 0.001);
		// The metre point that was under x 160, y 200 before the pinch must map back to the same
		// pixel within 0.5 px.
		PointF after = mapView.getProjection().transformMeterToPixel(underFingers);
		assertEquals(160, after.x, 0.5);
		assertEquals(200, after.y, 0.5);
	}
}
