package com.zalvolio.android.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

import stubserver.BundleService;
import stubserver.StubServer;
import stubserver.WifiPositionService;

/**
 * The locator's jobs as MainActivity uses them: LocationManager.getService(..).requestLocationUpdates(..) binds
 * LocatorService, which finds the location from the scans, loads its WifiRefMap bundle from the stub server and
 * answers with positions.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatorJobsTest {
	private static final int LOCATION = 7;
	private static final double LATITUDE = 50, LONGITUDE = 8;
	private static final UUID BUILDING = new UUID(1, 1);
	private static final String AP1 = "00:11:22:33:44:01", AP2 = "00:11:22:33:44:02";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private Activity activity;
	private StubServer server;
	private final WifiPositionService positionService = new WifiPositionService();
	private ServiceController<LocatorService> service;
	private final List<Location> received = new ArrayList<Location>();
	private final LocationListener listener = received::add;
	private Runnable tick = () -> {};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		File root = folder.newFolder();
		writeWifiRefMap(new File(root, "Location_" + LOCATION + "/WifiRefMap"));
		server = new StubServer();
		new BundleService(root).register(server);
		positionService.register(server);
		server.start();
	}

	@After
	public void tearDown() throws Exception {
		LocationManager.getService(activity).removeUpdates(listener);
		// No more scans, and the ones under way delivered, before the service stops its scanner.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
		shadowOf(Looper.getMainLooper()).idle();
		if (service != null)
			service.destroy();
		server.stop();
		clearSingletons();
	}

	/**
	 * The locator's singletons live as long as the process; the next test starts it afresh. Their threads and the GPS
	 * timer end first (they would make new singletons as they go on), then all singletons are cleared at once.
	 */
	public static void clearSingletons() throws Exception {
		List<Field> singletons = new ArrayList<Field>();
		File classes = new File(LocatorService.class.getResource("LocatorService.class").toURI()).getParentFile();
		for (String name : classes.list())
			if (!name.contains("$")) {
				Class<?> type = Class.forName("com.zalvolio.android.locator." + name.replace(".class", ""));
				for (Field field : type.getDeclaredFields())
					if (field.getType() == type && (field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == Modifier.STATIC) {
						field.setAccessible(true);
						singletons.add(field);
					}
			}
		for (Field field : singletons) {
			Object singleton = field.get(null);
			if (singleton == null)
				continue;
			for (Method stop : singleton.getClass().getDeclaredMethods())
				if (stop.getName().equals("stop") && stop.getParameterCount() == 0) {
					stop.setAccessible(true);
					stop.invoke(singleton);
					for (Thread thread : LocatorJobsTest.<Thread>fields(singleton, Thread.class)) {
						thread.interrupt();
						thread.join(10000);
					}
				}
			for (Object scanner : fields(singleton, Gps_Scanner.class))
				for (Timer timer : LocatorJobsTest.<Timer>fields(scanner, Timer.class))
					timer.cancel();
		}
		for (Field field : singletons)
			field.set(null, null);
	}

	/** The values of the owner's fields of the type. */
	@SuppressWarnings("unchecked")
	private static <T> List<T> fields(Object owner, Class<?> type) throws IllegalAccessException {
		List<T> values = new ArrayList<T>();
		for (Field field : owner.getClass().getDeclaredFields())
			if (field.getType() == type) {
				field.setAccessible(true);
				if (field.get(owner) != null)
					values.add((T) field.get(owner));
			}
		return values;
	}

	@Test
	public void positionIsTheNearestReferencePoint() throws Exception {
		positionService.add(LOCATION, AP1, AP2);
		start();
		Location location = awaitLocation(l -> l.isValid());
		assertEquals(LATITUDE, location.getLatitude(), 1e-5);
		assertEquals(LONGITUDE, location.getLongitude(), 1e-4);
		assertEquals(1, location.getLevel());
	}

	@Test
	public void locationDatabaseSwitchesToTheLocation() throws Exception {
		new DatabaseHelper(app).fillLocation(LOCATION, new TreeSet<Wifi_MacAddress>(Arrays.asList(new Wifi_MacAddress(AP1))));
		start();
		awaitLocation(l -> l.isValid());
		assertTrue(new File(app.getFilesDir(), "Location_" + LOCATION + "/WifiRefMap/WifiMap.dat").isFile());
	}

	@Test
	public void serverLocationWinsOverTheDatabase() throws Exception {
		// The next hall's database entry knows one access point more of the scan than this location's.
		String ap3 = "00:11:22:33:44:03";
		new DatabaseHelper(app).fillLocation(LOCATION + 1, new TreeSet<Wifi_MacAddress>(Arrays.asList(new Wifi_MacAddress(AP1),
				new Wifi_MacAddress(AP2), new Wifi_MacAddress(ap3))));
		positionService.add(LOCATION, AP1, AP2);
		long end = System.currentTimeMillis() + 13000;
		start();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
				Arrays.asList(scanResult(AP1, -30), scanResult(AP2, -60), scanResult(ap3, -80)));
		awaitLocation(l -> l.isValid());
		// The finder asks both again each 5 s; the server's location stays.
		awaitLocation(l -> LocationServiceManager.getInstance().getActiveLocationID() != LOCATION || System.currentTimeMillis() > end);
		assertEquals(LOCATION, LocationServiceManager.getInstance().getActiveLocationID());
	}

	@Test
	public void bundleInfosAreReadFromAnIndentedReply() {
		Bundle_Infos infos = new Bundle_WebService().parseBundleInfo("<GetBundleInfosResult>\n <BundleInfo>\n  <LocationID>7</LocationID>\n"
				+ "  <BundleName>WifiRefMap</BundleName>\n  <BundleVersion>1</BundleVersion>\n </BundleInfo>\n</GetBundleInfosResult>");
		assertEquals(1, infos.getCount());
		assertEquals(LOCATION, infos.get(0).getLocationID());
	}

	@Test
	public void orientationWalkItemIsReadBackAsAnOrientation() {
		String xml = new Orientation_WalkItem(1000, 90f).toXML();
		assertEquals(xml, Orientation_WalkItem.parseOrientationServerWalkItem(xml).toXML());
	}

	@Test
	public void barometerLevelFollowsThePressure() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
		Sensor barometer = sensors.getDefaultSensor(Sensor.TYPE_PRESSURE);
		positionService.add(LOCATION, AP1, AP2);
		start();
		// Before its first readings the barometer has no height: the level is the route's.
		assertEquals(1, awaitLocation(l -> l.isValid()).getLevel());
		float[] pressure = { 1000f };
		int[] readings = { 0 };
		tick = () -> {
			readings[0]++;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(barometer, pressure).build());
		};
		// calibrated on the route's height
		assertEquals(1, awaitLocation(l -> readings[0] > 120).getLevel());
		// half a hPa less is 4 m up: one level above the route's height
		pressure[0] = 999.5f;
		awaitLocation(l -> l.getLevel() == 2);
	}

	@Test
	public void removeUpdatesStopsDelivery() throws Exception {
		List<Location> removedGot = new ArrayList<Location>();
		LocationListener removed = removedGot::add;
		positionService.add(LOCATION, AP1, AP2);
		start();
		LocationManager.getService(activity).requestLocationUpdates(activity, 100, 1000, removed);
		LocationManager.getService(activity).removeUpdates(removed);
		awaitLocation(l -> l.isValid());
		assertEquals(1, removedGot.size());
	}

	/** Binds LocatorService as the app does and asks for updates as MainActivity does. */
	private void start() {
		service = Robolectric.buildService(LocatorService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocatorService.class),
				service.get().onBind(null));
		LocationManager.getService(activity).requestLocationUpdates(activity, 100, 1000, listener);
		// Then the device scans, and sees access point 1 strong (60 %) and 2 weak (30 %): the near route's reference points.
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(scanResult(AP1, -30), scanResult(AP2, -60)));
		wifi.startScan();
	}

	/** Runs the main looper (a task or two at a time, since each scan starts the next) until a location delivered matches. */
	private Location awaitLocation(Predicate<Location> matches) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 40000;
		while (received.isEmpty() || !matches.test(received.get(received.size() - 1))) {
			assertTrue("no matching location in time", System.currentTimeMillis() < end);
			tick.run();
			for (int i = 0; i < 2 && !looper.isIdle(); i++)
				looper.runOneTask();
			Thread.sleep(50);
		}
		return received.get(received.size() - 1);
	}

	public static ScanResult scanResult(String bssid, int rssi) {
		ScanResult result = new ScanResult();
		result.BSSID = bssid;
		result.SSID = "fair";
		result.level = rssi;
		result.frequency = 2412;
		return result;
	}

	/**
	 * The location's WifiRefMap bundle: two routes at height 4 m, 40 m apart, that measured the two access points
	 * the other way round; level heights (level 1 from 2 to 6 m, level 2 above) and the GPS reference of (5000,5000).
	 */
	private static void writeWifiRefMap(File dir) throws IOException {
		dir.mkdirs();
		Serializer map = new Serializer(new FileOutputStream(new File(dir, "WifiMap.dat")));
		map.writeObjectHashID(MathLocator.GetHash("WifiReferenceRouteMap"));
		map.writeVersion((short) 1);
		map.writeUUID(UUID.randomUUID());
		map.writeCount(2);
		writeRoute(map, dir, 5000, 60, 30);
		writeRoute(map, dir, 5040, 30, 60);
		map.close();
		Serializer levels = new Serializer(new FileOutputStream(new File(dir, "LevelHeights.dat")));
		levels.writeObjectHashID(MathLocator.GetHash("LevelHeights"));
		levels.writeVersion((short) 1);
		levels.writeCount(3);
		for (int level = 0; level < 3; level++) {
			levels.writeObjectHashID(MathLocator.GetHash("LevelHeight"));
			levels.writeVersion((short) 1);
			levels.writeUUID(BUILDING);
			levels.writeInt(level);
			levels.writeFloat(4 * level);
			levels.writeFloat(4 * level - 2);
			levels.writeFloat(4 * level + 2);
			levels.writeCount(0);
		}
		levels.close();
		Serializer gpsRef = new Serializer(new FileOutputStream(new File(dir, "GPSRef.dat")));
		gpsRef.writeObjectHashID(MathLocator.GetHash("WifiGpsRef"));
		gpsRef.writeVersion((short) 1);
		gpsRef.writeLong(Double.doubleToLongBits(LATITUDE));
		gpsRef.writeLong(Double.doubleToLongBits(LONGITUDE));
		gpsRef.close();
	}

	/** A route of one point at (x,5000) whose measure file holds two scans of the two access points. */
	private static void writeRoute(Serializer map, File dir, float x, int strength1, int strength2) throws IOException {
		map.writeObjectHashID(MathLocator.GetHash("WifiReferenceRoute"));
		map.writeVersion((short) 1);
		map.writeUUID(UUID.randomUUID());
		String[][] properties = { { "KIND", "0" }, { "HEIGHT", "4" }, { "ZQUALITY", "1" }, { "BUILDINGUID", BUILDING.toString() } };
		map.writeCount(properties.length);
		for (String[] property : properties) {
			map.writeInt(MathLocator.GetHash(property[0]));
			map.writeUnicodeString(property[1]);
		}
		map.writeCount(1);
		map.writeFloat(x);
		map.writeFloat(5000);
		UUID measure = UUID.randomUUID();
		map.writeObjectHashID(MathLocator.GetHash("WifiMeasureRef"));
		map.writeVersion((short) 1);
		map.writeUUID(measure);
		map.writeCount(2);
		new Wifi_MacAddress(AP1).serialize(map);
		new Wifi_MacAddress(AP2).serialize(map);
		Serializer file = new Serializer(new FileOutputStream(new File(dir, Wifi_MeasureRef.getMeasureFileName(measure))));
		file.writeObjectHashID(MathLocator.GetHash("WifiMeasureFile"));
		file.writeVersion((short) 1);
		file.writeCount(0);
		file.writeCount(2);
		for (int i = 0; i < 2; i++) {
			Wifi_Scan scan = new Wifi_Scan();
			scan.addAP(accessPoint(AP1, strength1));
			scan.addAP(accessPoint(AP2, strength2));
			scan.serialize(file);
		}
		file.close();
	}

	private static Wifi_AccessPointInfo accessPoint(String mac, int strength) {
		Wifi_AccessPointInfo accessPoint = new Wifi_AccessPointInfo();
		accessPoint.setMacAddress(new Wifi_MacAddress(mac));
		accessPoint.setSignalStrength(strength);
		return accessPoint;
	}
}
