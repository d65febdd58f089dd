/*
 * Robolectric tests of GOinLocationService driven through its wrapper, for three halls whose
 * positions and AP levels come from PLACES. Each test calls bindService with its own location ID:
 * it writes a route map and an area map with their Measure files under a temporary server root,
 * creates the service and binds the wrapper to it. Results arrive asynchronously, so await repeats
 * a source (a Wi-Fi broadcast, a pipe put) while idling the main looper until the wrapper shows
 * the expected position, area or scan list. tearDown assumes that every test has bound a service,
 * and it sets location_calc_areas back to false in the shared app config.
 */
package com.allevan.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;


import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.data.MacAddress;
import com.allevan.data.Pos2D;
import com.allevan.data.Serializer;
import com.allevan.location.gps.scanner.GpsActScanResultProvider;
import com.allevan.location.position.base.PositionBase;
import com.allevan.location.service.GOinLocationService;
import com.allevan.location.service.GOinLocationServiceWrapper;
import com.allevan.log.PipeLine;
import com.allevan.math.GOinHash;
import com.allevan.webservices.PipeWebService;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiMeasureRecord;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.scanner.MyScanResult;
import com.zalvolio.android.locator.AppContextHolder;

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
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.BundleService;
import stubserver.PipeService;
import stubserver.StubServer;

/**
 * The jobs of the location service, driven through GOinLocationServiceWrapper: the service's
 * reference maps come as bundles from the stub server, Wi-Fi scans from Robolectric's WifiManager,
 * the virtual walk as XML and the server walk from the pipe service.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

	/**
	 * The last MAC digit, 1 to 3, is also used as an AP index: charAt(16) - '1' gives 0 to 2.
	 */
	private static final String[] MACS = { "00:11:22:33:44:01", "00:11:22:33:44:02", "00:11:22:33:44:03" };
	private static final String[] HALLS = { "Hall A", "Hall B", "Hall C" };
	/** Centre x, y of each hall and the level percent of each AP measured there. */
	private static final int[][] PLACES = { { 10, 10, 80, 40, 20 }, { 50, 10, 40, 80, 40 }, { 10, 50, 20, 40, 80 } };

	@Rule
	public TemporaryFolder serverRoot = new TemporaryFolder();

	/**
	 * The Robolectric application; its WifiManager shadow is where the tests place the scan
	 * results that the service reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final StubServer server;
	private ServiceController<GOinLocationService> service;
	private GOinLocationServiceWrapper wrapper;

	/**
	 * JUnit builds a new instance for each test, so each test gets its own StubServer.
	 */
	public LocationJobsTest() throws Exception {
		server = new StubServer();
	}

	@Before
	public void setUp() {
		// The bundle service serves files from the temporary server root, which is where writeMap
		// puts the maps and Measure files.
		new BundleService(serverRoot.getRoot()).register(server);
		new PipeService().register(server);
		server.start();
		AppContextHolder.getInstance().init(app);
		// The device scans when the test hands it a scan.
		shadowOf(wifiManager).setStartScanSucceeds(false);
	}

	@After
	public void tearDown() {
		// Both service and wrapper are dereferenced here, so every test has to call bindService
		// before it ends.
		service.destroy();
		wrapper.stopBroadcastReceiver();
		server.stop();
		GOinGlobalData.getInstance().getAppConfig().put("location_calc_areas", false);
	}

	@Test
	public void scanNearReferencePointGivesWifiPosition() throws Exception {
		bindService(1);
		wrapper.serviceSetLocation(1);
		// PLACES[1] is Hall B at (50, 10), with AP levels 40, 80 and 40; the position has to land
		// within 0.5 m of its centre.
		assertPositionAt(1, PLACES[1], () -> scan(PLACES[1]));
	}

	@Test
	public void wrapperBindsAgainAfterUnbind() throws Exception {
		bindService(6);
		wrapper.doUnbind();
		wrapper.doBind();
		await(wrapper::isBindDone, null);
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void scanInsideAreaGivesThatArea() throws Exception {
		GOinGlobalData.getInstance().getAppConfig().put("location_calc_areas", true);
		bindService(2);
		wrapper.serviceSetLocation(2);
		// Area calculation was switched on above, so a Hall C scan, repeated until the answer
		// arrives, has to produce Hall C as the wrapper's area.
		await(() -> wrapper.getArea() != null && HALLS[2].equals(wrapper.getArea().getAreaName()), () -> scan(PLACES[2]));
		wrapper.serviceStartGetAreaList(1);
		await(() -> wrapper.getAreaResultList() != null, null);
		// The first entry in the area list begins with the hall name and a space; the rest is not
		// checked.
		assertTrue(wrapper.getAreaResultList()[0].startsWith(HALLS[2] + " "));
	}

	@Test
	public void scanListHoldsTheScannedAccessPoints() throws Exception {
		bindService(3);
		// Each round broadcasts a Hall A scan and asks the service for its scan list, until a list
		// of three lines arrives.
		await(() -> wrapper.getScanResult() != null && wrapper.getScanResult().length == 3, () -> {
			scan(PLACES[0]);
			wrapper.serviceStartGetWifiScans();
		});
		String[] macs = new String[3];
		for (String line : wrapper.getScanResult()) {
			MyScanResult result = MyScanResult.parse(line);
			int i = result.BSSID.charAt(16) - '1';
			macs[i] = result.BSSID;
			// The level comes back as the percent put in: Hall A's levels 80, 40 and 20 go in as
			// RSSI -10, -50 and -70 and are expected back as 80, 40 and 20.
			assertEquals(PLACES[0][2 + i], result.levelPercent);
		}
		assertArrayEquals(MACS, macs);
	}

	@Test
	public void virtualWalkGivesPositionsOfItsScans() throws Exception {
		bindService(4);
		wrapper.serviceSetLocation(4);
		// Two Hall C scans 200 apart in timestamp, replayed at factor 1.0; the resulting position
		// must be Hall C's centre.
		wrapper.serviceStartVirtualWifiWalk(1.0, "<measure><scan timestamp=\"0\">" + aps(PLACES[2])
				+ "</scan><scan timestamp=\"200\">" + aps(PLACES[2]) + "</scan></measure>");
		assertPositionAt(4, PLACES[2], null);
	}

	@Test
	public void closingTheServiceStopsThePressureScan() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
		bindService(8);
		// Binding the service with a pressure sensor present registers exactly one listener, and
		// destroying the service removes it.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		service.destroy();
		wrapper.stopBroadcastReceiver();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		bindService(8);
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void virtualWalkPlaysAfterTheServiceWasClosedTwice() throws Exception {
		bindService(6);
		wrapper.serviceStartVirtualWifiWalk(1.0, "<measure><scan timestamp=\"0\">" + aps(PLACES[0]) + "</scan></measure>");
		shadowOf(Looper.getMainLooper()).idle();
		// A walk is left running while the service is destroyed and rebound twice, 500 ms apart,
		// before a new Hall B walk must still give a position.
		for (int i = 0; i < 2; i++) {
			service.destroy();
			wrapper.stopBroadcastReceiver();
			Thread.sleep(500);
			bindService(6);
		}
		wrapper.serviceSetLocation(6);
		wrapper.serviceStartVirtualWifiWalk(1.0, "<measure><scan timestamp=\"0\">" + aps(PLACES[1]) + "</scan></measure>");
		assertPositionAt(6, PLACES[1], null);
	}

	@Test
	public void serverWalkReplaysThePipeLines() throws Exception {
		bindService(5);
		wrapper.serviceSetLocation(5);
		wrapper.serviceStartServerWifiWalk();
		// The pipe line is a scan element without its outer brackets, with the AP tags escaped:
		// scan timestamp="0" &lt;ap mac=... /&gt;.
		String line = "scan timestamp=\"0\" " + aps(PLACES[0]).replace("<", "&lt;").replace(">", "&gt;");
		// The line is put into the VirtualWalk pipe on every await round, until the server walk
		// yields a position at Hall A.
		assertPositionAt(5, PLACES[0], () -> new PipeWebService().put("VirtualWalk", new PipeLine[] { new PipeLine(line) }));
		wrapper.serviceStopServerWifiWalk();
	}

	@Test
	public void gpsFixAfterServerWalkIsUsed() throws Exception {
		bindService(7);
		wrapper.serviceStartServerWifiWalk();
		wrapper.serviceStopServerWifiWalk();
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.765);
		// A GPS fix is handed in after the server walk has started and stopped; the provider must
		// return it unchanged, latitude 48.765 within 1e-9.
		GpsActScanResultProvider.getInstance().setRealScan(fix);
		assertEquals(48.765, GpsActScanResultProvider.getInstance().getLocation().getLatitude(), 1e-9);
	}

	/** Puts the maps of the location on the server, starts the service and binds the wrapper. */
	private void bindService(int locationID) throws Exception {
		writeMap(locationID, "WifiReferenceRouteMap");
		writeMap(locationID, "WifiReferenceAreaMap");
		service = Robolectric.buildService(GOinLocationService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GOinLocationService.class),
				service.get().onBind(null));
		wrapper = new GOinLocationServiceWrapper(app);
		wrapper.doBind();
		// Binding finishes asynchronously, so the wrapper is polled until isBindDone holds.
		await(wrapper::isBindDone, null);
	}

	/**
	 * WifiMap.dat of a route map (one route of one point per hall) or an area map (a 20 m square
	 * per hall), each with its Measure file of two scans taken at the hall's centre.
	 */
	private void writeMap(int locationID, String mapDir) throws Exception {
		boolean areas = mapDir.equals("WifiReferenceAreaMap");
		// The file-dir singleton is pointed at the server root before measure.save runs for each
		// hall.
		GOinFileDirs.getInstance().setRootDir(serverRoot.getRoot());
		File dir = new File(serverRoot.getRoot(), "Location_" + locationID + "/" + mapDir);
		dir.mkdirs();
		// WifiMap.dat is a positional binary stream: map type hash, version 1, map UUID and hall
		// count, then one record per hall in this exact field order.
		Serializer ser = new Serializer(new FileOutputStream(new File(dir, "WifiMap.dat")));
		ser.writeObjectHashID(GOinHash.GetHash(areas ? "WifiReferenceAreaMap" : "WifiReferenceRouteMap"));
		ser.writeShort((short) 1);
		ser.writeUUID(UUID.randomUUID());
		ser.writeCount(HALLS.length);
		for (int h = 0; h < HALLS.length; h++) {
			// Two identical scans at the hall's centre make up the hall's Measure record, which is
			// saved before it is referenced.
			WifiMeasureRecord measure = new WifiMeasureRecord(mapDir, locationID, new WifiScan[] { refScan(PLACES[h]), refScan(PLACES[h]) });
			measure.save(locationID);
			ser.writeObjectHashID(GOinHash.GetHash(areas ? "WifiReferenceArea" : "WifiReferenceRoute"));
			ser.writeVersion((short) 1);
			ser.writeUUID(UUID.randomUUID());
			// An area is the hall name, a float 0 and four corners of a 20 m square around the
			// centre: for Hall A (10, 10), these are (0, 0), (20, 0), (20, 20) and (0, 20).
			if (areas) {
				ser.writeUnicodeString(HALLS[h]);
				ser.writeFloat(0);
				ser.writeCount(4);
				for (int[] corner : new int[][] { { -10, -10 }, { 10, -10 }, { 10, 10 }, { -10, 10 } })
					ser.writePoint(new Pos2D(PLACES[h][0] + corner[0], PLACES[h][1] + corner[1]));
			} else {
				// A route is a short 0, a float 0, the hall name and a single point at the hall's
				// centre.
				ser.writeShort((short) 0);
				ser.writeFloat(0);
				ser.writeUnicodeString(HALLS[h]);
				ser.writeCount(1);
				ser.writePoint(new Pos2D(PLACES[h][0], PLACES[h][1]));
			}
			// Every hall record ends with a reference that links the saved Measure record's UID
			// and the MACs of the APs it contains.
			ser.writeObjectHashID(GOinHash.GetHash("WifiMeasureRef"));
			ser.writeVersion((short) 1);
			ser.writeUUID(measure.getUID());
			ser.writeCount(measure.getContainingAPs().length);
			for (MacAddress mac : measure.getContainingAPs())
				mac.serialize(ser);
		}
		ser.close();
	}

	/**
	 * Reference scans store the level percent directly as the signal strength, and the SSIDs ap0
	 * to ap2 match the ones the live scans use.
	 */
	private static WifiScan refScan(int[] place) {
		WifiScan scan = new WifiScan();
		for (int i = 0; i < MACS.length; i++) {
			WifiAccessPointInfo ap = new WifiAccessPointInfo();
			ap.setMacAddress(new MacAddress(MACS[i]));
			ap.setSsid("ap" + i);
			ap.setChannel(1);
			ap.setSignalStrength(place[2 + i]);
			scan.addAP(ap);
		}
		return scan;
	}

	/** A scan at the place: its level percents as RSSI (percent - 90 dBm maps back to percent). */
	private void scan(int[] place) {
		// For Hall B, AP 1 at 80 percent becomes RSSI -10 dBm, and the APs at 40 percent become
		// -50 dBm; all are on 2412 MHz.
		List<ScanResult> results = new ArrayList<>();
		for (int i = 0; i < MACS.length; i++)
			results.add(ShadowScanResult.newInstance("ap" + i, MACS[i], "", place[2 + i] - 90, 2412));
		shadowOf(wifiManager).setScanResults(results);
		// The broadcast tells receivers that new scan results are ready to read from the
		// WifiManager.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/** The same scan as walk XML. */
	private static String aps(int[] place) {
		// For Hall A, the first AP comes out as <ap mac="00:11:22:33:44:01" ssid="ap0" rssi="-10"
		// frequency="2412" />.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < MACS.length; i++)
			sb.append("<ap mac=\"").append(MACS[i]).append("\" ssid=\"ap").append(i).append("\" rssi=\"")
					.append(place[2 + i] - 90).append("\" frequency=\"2412\" />");
		return sb.toString();
	}

	private void assertPositionAt(int locationID, int[] place, Runnable source) throws Exception {
		// Waits for a position of this location ID, so a position the wrapper still holds from
		// another location is not taken.
		await(() -> wrapper.getPosition() != null && wrapper.getPosition().getLocationID() == locationID, source);
		PositionBase position = wrapper.getPosition();
		assertEquals(place[0], position.getX(), 0.5);
		assertEquals(place[1], position.getY(), 0.5);
	}

	/** Runs the source and the main looper until the condition holds, at most 15 s. */
	private static void await(BooleanSupplier condition, Runnable source) throws Exception {
		// The assertTrue fails with "timed out" once 15 s have passed; the source may be null when
		// the work is already running.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (source != null)
				source.run();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
