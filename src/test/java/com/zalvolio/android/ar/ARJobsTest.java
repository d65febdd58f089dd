package com.zalvolio.android.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.allevan.data.Serializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ARJobsTest {
	private final GeoPoint centre = new GeoPoint(48.0, 11.0, 0);
	private Activity activity;
	private ShadowSensorManager sensors;
	private ARView arView;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION })
			sensors.addSensor(ShadowSensor.newInstance(type));
		// As the map page's layout makes it: an api key, the overlays of inflation, gone until the device is tilted.
		arView = new ARView(activity, "K");
		arView.onFinishInflate();
		arView.setVisibility(View.GONE);
		activity.setContentView(arView);
		arView.setCentre(centre);
	}

	@After
	public void tearDown() {
		arView.cleanUp();
	}

	private void send(int type, float... values) {
		Sensor sensor = ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
	}

	/** The tiles service's cache files for the tile of the centre: tile list and POI file. */
	private void writeCachedPOI(String name, GeoPoint at) throws Exception {
		RelPoint rel = MapTileSystem.latLongToRelPoint(centre.getLatitude(), centre.getLongitude());
		String list = "http://tiles.mapservice.example/tiles.aspx?levelofdetails=15&tilex=" + (int) (rel.x * 32768)
				+ "&tiley=" + (int) (rel.y * 32768) + "&apikey=K";
		String file = "http://tiles.mapservice.example/pois.dat";
		try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "" + HashTools.GetHash(list)))) {
			out.write(("<Tiles><Tile><LocationID>1</LocationID><TileName>POIS</TileName><Revision>1</Revision><URL>" + file
					+ "</URL></Tile></Tiles>").getBytes(StandardCharsets.UTF_8));
		}
		Serializer ser = new Serializer(new FileOutputStream(new File(activity.getCacheDir(), "" + HashTools.GetHash(file))));
		ser.writeObjectHashID(HashTools.GetHash("GeoItems"));
		ser.writeVersion((short) 1);
		ser.writeCount(1);
		ser.writeObjectHashID(GeoPosItem.SER_ID);
		ser.writeVersion((short) 1);
		ser.writeLong(Double.doubleToLongBits(at.getLatitude()));
		ser.writeLong(Double.doubleToLongBits(at.getLongitude()));
		ser.writeInt(0);
		ser.writeObjectHashID(HashTools.GetHash("GeoItem"));
		ser.writeVersion((short) 1);
		ser.writeUUID(UUID.randomUUID());
		ser.writeCount(2);
		ser.writeUnicodeString("NAME");
		ser.writeUnicodeString(name);
		ser.writeUnicodeString("KIND");
		ser.writeUnicodeString("SHOP");
		ser.close();
	}

	/** Tilting shows the AR view; turned to the POI, it shows the label with its distance and the radar dot ahead. */
	@Test
	public void tiltedDeviceShowsCompassRadarAndLabelWithDistance() throws Exception {
		writeCachedPOI("Hall A Shop", MapTileSystem.locationPosToLatLong(0, 30.5, centre));
		ARModeDetector detector = new ARModeDetector(activity, on -> arView.setVisibility(on ? View.VISIBLE : View.GONE));
		detector.enable();
		send(Sensor.TYPE_ORIENTATION, 0, -10, 70);
		assertEquals(View.VISIBLE, arView.getVisibility());
		// Device faces 90 degrees: in this view's projection that is the bearing of the POI south of the centre.
		send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		send(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
		assertEquals(90, arView.getHeadingInDegrees(), 0.5);
		arView.setDisplayPOIs(true);

		ShadowCanvas drawn = null;
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Canvas canvas = new Canvas(Bitmap.createBitmap(arView.getWidth(), arView.getHeight(), Bitmap.Config.ARGB_8888));
			arView.overlaysView.draw(canvas);
			drawn = shadowOf(canvas);
			if (drawn.getTextHistoryCount() > 0)
				break;
		}
		assertEquals("Hall A Shop", drawn.getDrawnTextEvent(0).text);
		assertEquals("30m", drawn.getDrawnTextEvent(1).text);
		// The label starts at the middle of the view, 21 dp right of its dot.
		assertEquals(arView.getARClip().width() / 2 + 21, drawn.getDrawnTextEvent(0).x, 1);

		// Radar disc (radius 90 dp) at (70, 305) dp with the POI's dot straight ahead (up), inside the highlighted wedge.
		int shop = Color.argb(255, 240, 115, 25);
		boolean disc = false, dot = false;
		for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++) {
			ShadowCanvas.ArcPaintHistoryEvent arc = drawn.getDrawnArc(i);
			disc |= arc.oval.width() == 180 && arc.oval.centerX() == 70 && arc.oval.centerY() == 305;
			dot |= arc.paint.getColor() == shop && arc.oval.width() == 10 && Math.abs(arc.oval.centerX() - 70) < 1
					&& arc.oval.centerY() < 305 - 20;
		}
		assertTrue(disc);
		assertTrue(dot);
	}

	/** Near north (0/360) a point 20 degrees off the heading stays on screen, on its side. */
	@Test
	public void pointAcrossTheZeroSeamIsPlacedBesideTheCentre() {
		arView.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		int middle = arView.getARClip().width() / 2;
		arView.onCompass(10);
		Point left = arView.getProjection().toPixels(MapTileSystem.locationPosToLatLong(100, -17.6, centre));
		assertTrue(left.x > 0 && left.x < middle);
		arView.onCompass(350);
		Point right = arView.getProjection().toPixels(MapTileSystem.locationPosToLatLong(100, 17.6, centre));
		assertTrue(right.x > middle && right.x < 2 * middle);
	}
}
