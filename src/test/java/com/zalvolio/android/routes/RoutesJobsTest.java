/*
 * Robolectric tests of route calculation and Routes bundle downloads against a stub HTTP server.
 * setUp writes a serialized two-floor Routes bundle for location 7 into a temporary folder, serves
 * it through BundleService, and has the tiles lookup place building 7 at LAT0/LON0; tearDown stops
 * the server. Route tests convert map metres to GPS with lat and lon, then start RouteProvider
 * through calc, which pumps the main looper until the callback arrives. Download tests drive
 * BundleDownloader directly and sometimes replace the bundle host's handler to serve a zip or to
 * send downloads to a socket that drops mid-chunk.
 */
package com.zalvolio.android.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.allevan.data.Serializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import routedefault.BundleDownloader;
import routedefault.BundleQuery2;
import routedefault.SoapClient;
import stubserver.BundleService;
import stubserver.StubServer;
import stubserver.TilesLookupService;

/**
 * The route jobs against the stub server, for a two-floor building: Map1 is floor 0, Map2 floor 1 (stored as 3),
 * joined by stairs at (5030,5040). Map coordinates are metres with the GPS reference at (5000,5000), y to the south.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesJobsTest {
	/**
	 * LAT0/LON0 are written into GPSRef.dat and given to the tiles lookup, so lat(5000) and
	 * lon(5000) return exactly this point.
	 */
	private static final double LAT0 = 48.0, LON0 = 11.0;
	private static final String KEY = "YOUR_API_KEY";

	private StubServer server;
	private Activity activity;

	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// The Routes bundle of location 7, as the bundle service packs it.
		File dir = serverData.newFolder("Location_7", "Routes");
		// Each map entry becomes one file in Location_7/Routes, which BundleService then serves.
		for (Map.Entry<String, byte[]> e : routesBundle().entrySet())
			Files.write(new File(dir, e.getKey()).toPath(), e.getValue());
		server = new StubServer().on(TilesLookupService.HOST, new TilesLookupService().building(7, LAT0, LON0)).start();
		new BundleService(serverData.getRoot()).register(server);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The files of the Routes bundle, written as routedefault reads them. */
	private static Map<String, byte[]> routesBundle() {
		Map<String, byte[]> files = new LinkedHashMap<>();
		// Vertex 2 (5030,5040) is the stairs. Edges 0-1 (30 m) and 1-2 (40 m) total 70 m, while
		// 0-3 (hypot(20,40)≈44.72 m) and 3-2 (50 m) total 94.72 m. The link {2,2,0} goes from
		// vertex 2 to vertex 0 of map version 2.
		float[][] floor0 = { { 5000, 5000 }, { 5030, 5000 }, { 5030, 5040 }, { 4980, 5040 } };
		files.put("Map1", routeMap(1, 0, floor0, 2, new int[][] { { 0, 1 }, { 1, 2 }, { 0, 3 }, { 3, 2 } }, new int[] { 2, 2, 0 }));
		// Vertex 0 is the stairs, linked back to vertex 2 of map version 1. Vertex 2 (5100,5100)
		// has no edge at all, so no route can reach it.
		float[][] floor1 = { { 5030, 5040 }, { 5030, 5080 }, { 5100, 5100 } };
		files.put("Map2", routeMap(2, 3, floor1, 0, new int[][] { { 0, 1 } }, new int[] { 0, 1, 2 }));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Serializer s = new Serializer(bytes);
		// GPSRef.dat holds the object hash and version, then latitude and longitude as raw double
		// bits.
		s.writeObjectHashID(SoapClient.hashKey("RouteGPSRef"));
		s.writeVersion((short) 1);
		s.writeLong(Double.doubleToLongBits(LAT0));
		s.writeLong(Double.doubleToLongBits(LON0));
		files.put("GPSRef.dat", bytes.toByteArray());
		return files;
	}

	/**
	 * One floor: vertices by index, the stairs vertex (KIND STAIRS), two-way edges as long as the vertices lie
	 * apart, and one link {from, map version, to} of 5 m to the other floor.
	 */
	private static byte[] routeMap(int version, float floor, float[][] vertices, int stairs, int[][] edges, int[] link) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Serializer s = new Serializer(bytes);
		s.writeObjectHashID(SoapClient.hashKey("RouteMap"));
		s.writeVersion((short) 1);
		s.writeInt(version);
		s.writeUnicodeString("Floor " + version);
		for (float f : new float[] { 4900, 4900, 300, 300 }) s.writeFloat(f);
		s.writeCount(vertices.length);
		for (int i = 0; i < vertices.length; i++) {
			s.writeObjectHashID(SoapClient.hashKey("RouteVertex"));
			s.writeVersion((short) 1);
			s.writeInt(i);
			s.writeFloat(vertices[i][0]);
			s.writeFloat(vertices[i][1]);
			s.writeFloat(floor);
			// Only the stairs vertex carries a property, the KIND=STAIRS pair written after its
			// count of 1.
			s.writeCount(i == stairs ? 1 : 0);
			if (i == stairs) s.writeUnicodeString("KIND");
			if (i == stairs) s.writeUnicodeString("STAIRS");
		}
		// Each listed edge is written twice, once in each direction, so the count is twice the
		// array length.
		s.writeCount(edges.length * 2);
		for (int[] e : edges) {
			// The edge length is the Euclidean distance in metres, so the test's expected
			// distances follow from the vertex coordinates.
			float length = (float) Math.hypot(vertices[e[0]][0] - vertices[e[1]][0], vertices[e[0]][1] - vertices[e[1]][1]);
			writeEdge(s, e[0], e[1], length);
			writeEdge(s, e[1], e[0], length);
		}
		// Each map gets exactly one link: the target map version, then an edge of fixed length 5
		// from link[0] to link[2].
		s.writeCount(1);
		s.writeObjectHashID(SoapClient.hashKey("RouteMapLink"));
		s.writeVersion((short) 1);
		s.writeInt(link[1]);
		writeEdge(s, link[0], link[2], 5);
		return bytes.toByteArray();
	}

	private static void writeEdge(Serializer s, int from, int to, float length) {
		s.writeObjectHashID(SoapClient.hashKey("RouteEdge"));
		s.writeVersion((short) 1);
		s.writeInt(0);
		s.writeFloat(length);
		s.writeInt(from);
		s.writeInt(to);
		s.writeCount(0);
	}

	private static double lat(float y) {
		// y grows to the south, so latitude falls as y rises. For example, y=5040 gives
		// 40*360/3.994065274070464E07 ≈ 0.00036 degrees below LAT0.
		return LAT0 - (y - 5000) * 360 / 3.994065274070464E07;
	}

	private static double lon(float x) {
		// Degrees per metre shrink with cos(LAT0). For example, x=5030 gives
		// 30*360/(2π·cos48°·6378137) ≈ 0.000403, so longitude ≈ 11.000403.
		return LON0 + (x - 5000) * 360 / (2 * Math.PI * Math.cos(Math.toRadians(LAT0)) * 6.378137E06);
	}

	/** Starts the route as MapTools does and waits for the callback on the main looper. */
	private boolean calc(RouteProvider provider, float x0, float y0, int level0, float x1, float y1, int level1) throws InterruptedException {
		// The one-element array lets the lambda store the result. null means the callback has not
		// run yet.
		final Boolean[] result = { null };
		// calcRouteAsync must accept the request. It takes latitude before longitude, so y is
		// converted before x.
		assertTrue(provider.calcRouteAsync(lat(y0), lon(x0), level0, lat(y1), lon(x1), level1, (sender, ok) -> result[0] = ok));
		// Idles the main looper every 10 ms, for at most 10 s, until the callback has stored a
		// result.
		for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void routeToTheOtherFloorTakesTheShortestEdgesAndChangesFloorAtTheStairs() throws Exception {
		RouteProvider provider = new RouteProvider(activity, KEY);
		// The expected points follow the 70 m branch through vertex 1 rather than the 94.72 m
		// branch through vertex 3.
		assertTrue(calc(provider, 5000, 5000, 0, 5030, 5080, 1));
		RoutePoints points = provider.getRoutePoints();
		// The stairs position appears twice, once per level. Map2's level is expected as 1
		// although its stored floor is 3, and only index 2 carries the Up change.
		float[][] expected = { { 5000, 5000, 0 }, { 5030, 5000, 0 }, { 5030, 5040, 0 }, { 5030, 5040, 1 }, { 5030, 5080, 1 } };
		assertEquals(expected.length, points.size());
		for (int i = 0; i < expected.length; i++) {
			RoutePoint p = points.get(i);
			assertEquals(lat(expected[i][1]), p.getLatitude(), 1e-6);
			assertEquals(lon(expected[i][0]), p.getLongitude(), 1e-6);
			assertEquals((int) expected[i][2], p.getLevel());
			assertEquals(i == 2 ? RoutePointLevelChangeKind.Up : RoutePointLevelChangeKind.None, p.getLevelChangeKind());
		}
		assertEquals("STAIRS", points.get(2).getPropertiesByKey().get("KIND"));
		// The edges taken on the floors; the stairs between them add no length.
		assertEquals(30 + 40 + 40, points.get(4).getDistanceToStartInMeters(), 0.01);
	}

	@Test
	public void noRouteToADestinationNoEdgeReachesOrFromALocationTheTilesServiceDoesNotKnow() throws Exception {
		// (5100,5100) on level 1 is Map2's isolated vertex. x=505000 lies 500 km east of the
		// building, outside the only location the tiles lookup knows.
		assertFalse(calc(new RouteProvider(activity, KEY), 5000, 5000, 0, 5100, 5100, 1));
		assertFalse(calc(new RouteProvider(activity, KEY), 505000, 5000, 0, 5030, 5080, 1));
	}

	@Test
	public void indentedTilesReplyStillGivesTheLocation() throws Exception {
		TilesLookupService lookup = new TilesLookupService().building(7, LAT0, LON0);
		// Wraps the normal lookup reply and puts a newline and indentation between every pair of
		// adjacent tags, so the reply parser has to skip whitespace text.
		server.on(TilesLookupService.HOST, request -> StubServer.Reply.xml(new String(lookup.handle(request).body, "UTF-8").replace("><", ">\n  <")));
		assertTrue(calc(new RouteProvider(activity, KEY), 5000, 5000, 0, 5030, 5080, 1));
	}

	@Test
	public void routeInfoGivesTheStairsHintBeforeTheFloorChangeAndTheDistanceAfterIt() throws Exception {
		RouteProvider provider = new RouteProvider(activity, KEY);
		assertTrue(calc(provider, 5000, 5000, 0, 5030, 5080, 1));
		RouteInfoProvider info = new RouteInfoProvider(provider);
		// Asks for guidance at the start, then at the stairs on level 1, then at the destination.
		RouteInfoItem hint = info.getInfo(lat(5000), lon(5000), 0, "Hall B");
		assertEquals(RouteInfoItemKind.WayDirections, hint.getKind());
		assertEquals("In 75m take the stairs upstairs to floor 1", hint.getText());
		assertEquals("50m to \"Hall B\"", info.getInfo(lat(5040), lon(5030), 1, "Hall B").getText());
		assertEquals("You have reached your destination", info.getInfo(lat(5080), lon(5030), 1, "Hall B").getText());
	}

	/** A downloader for the Routes bundle of location 7, as RouteProvider sets it up. */
	private BundleDownloader routesDownloader() {
		// Downloads go into the activity's cache directory. unpacked reads them back from
		// Location_7/Routes there.
		BundleDownloader downloader = new BundleDownloader(activity.getCacheDir());
		downloader.queries.add(new BundleQuery2("Routes", 1, 7));
		return downloader;
	}

	@Test
	public void bundleFileInASubfolderIsUnpackedIntoThatFolder() throws Exception {
		// The folder is created after setUp, and the test expects BundleService to include it in
		// the bundle it serves.
		File folder = serverData.newFolder("Location_7", "Routes", "Extra");
		Files.write(new File(folder, "Notes.txt").toPath(), "stairs at the east wall".getBytes("UTF-8"));
		assertTrue(routesDownloader().downloadBundles());
		assertEquals("stairs at the east wall", unpacked("Extra/Notes.txt"));
	}

	@Test
	public void zipFileInAFolderIsUnpackedIntoThatFolderAndClosed() throws Exception {
		BundleService bundles = new BundleService(serverData.getRoot());
		// Requests whose path starts with /Download/ get a zip holding Extra/Notes.txt. Every
		// other request goes to a BundleService over the same data folder.
		server.on("bundleservices.example", request -> request.uri.getPath().startsWith("/Download/")
				? StubServer.Reply.bytes("application/zip", zip("Extra/Notes.txt", "stairs at the east wall")) : bundles.handle(request));
		assertTrue(routesDownloader().downloadBundles());
		assertEquals("stairs at the east wall", unpacked("Extra/Notes.txt"));
		// No descriptor of this process may still point into the unpacked folder once
		// downloadBundles returns.
		assertEquals(List.of(), openFilesUnder(new File(activity.getCacheDir(), "Location_7")));
	}

	/** A zip holding one file. */
	private static byte[] zip(String name, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(text.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	/** The files in the folder that this process holds open, as /proc/self/fd lists them. */
	private static List<String> openFilesUnder(File folder) throws IOException {
		List<String> open = new ArrayList<>();
		// Each entry in /proc/self/fd is a symbolic link to the path of one open descriptor.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				String path = Files.readSymbolicLink(fd.toPath()).toString();
				// The trailing separator keeps sibling paths that merely share the prefix from
				// matching.
				if (path.startsWith(folder.getCanonicalPath() + File.separator)) open.add(path);
			} catch (IOException e) {
				// closed since the listing
			}
		}
		return open;
	}

	/** The text of a file of the Routes bundle as downloaded into the cache. */
	private String unpacked(String path) throws IOException {
		return new String(Files.readAllBytes(new File(activity.getCacheDir(), "Location_7/Routes/" + path).toPath()), "UTF-8");
	}

	/** A server that starts a chunked reply and drops the connection in the middle of its first chunk. */
	private static ServerSocket droppingServer() throws IOException {
		// Port 0 lets the system pick a free port on the loopback address.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = socket.accept()) {
				// Reads one buffer of the request without parsing it.
				s.getInputStream().read(new byte[4096]);
				// The chunk header announces 0x400 = 1024 bytes, but only two bytes follow before
				// try-with-resources closes the socket.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nPK".getBytes());
			} catch (IOException e) {
			}
		}).start();
		return socket;
	}

	@Test
	public void downloadCutOffByTheServerFailsInsteadOfReadingOn() throws Exception {
		try (ServerSocket dropping = droppingServer()) {
			BundleService bundles = new BundleService(serverData.getRoot());
			String here = "127.0.0.1:" + dropping.getLocalPort();
			// Rewrites the download URLs in the bundle service's reply to point at the dropping
			// socket's port.
			server.on("bundleservices.example", request -> StubServer.Reply.xml(new String(bundles.handle(request).body, "UTF-8").replace("bundleservices.example/Download", here + "/Download")));
			Boolean[] ok = { null };
			// Running the download on its own thread bounds it with join(10000). If it is still
			// running, ok[0] stays null and the assertion fails.
			Thread download = new Thread(() -> ok[0] = routesDownloader().downloadBundles());
			download.start();
			download.join(10000);
			assertEquals(Boolean.FALSE, ok[0]);
		}
	}
}
