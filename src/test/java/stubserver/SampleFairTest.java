package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.bundles.BundleUpdater;
import com.allevan.bundles.DataUpdater;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.xml.BundleConfigXmlReadWrite;
import com.zalvolio.fairs.ci.CISettings;
import com.zalvolio.fairs.conferences.ConferenceTools;
import com.zalvolio.fairs.data.DataInitializer;
import com.zalvolio.fairs.favorites.FavoritesTools;
import com.zalvolio.fairs.main.ZalvoLioAppInitializer;
import com.zalvolio.fairs.products.ProductTools;
import com.zalvolio.android.routes.RouteProvider;
import com.zalvolio.android.routes.RoutePoints;
import com.zalvolio.fairs.speakers.SpeakerTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


/** The sample fair, packed and served, installs and loads through the app's own classes under the names they read. */
@RunWith(RobolectricTestRunner.class)
public class SampleFairTest {

	private static Object await(GOinEvent event, Runnable start) throws InterruptedException {
		LinkedBlockingQueue<Object> tags = new LinkedBlockingQueue<>();
		event.register((sender, tag) -> tags.add(tag));
		start.run();
		return tags.poll(30, TimeUnit.SECONDS);
	}

	private static Object data(int location, String name) throws InterruptedException {
		DataUpdater updater = new DataUpdater(new DataItems());
		updater.setupQuery(location, 1, name);
		return await(updater.getResultEvent(), updater::startAsync);
	}

	@Test
	public void theServedSampleFairInstallsAndLoadsAsTheAppReadsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ZalvoLioAppInitializer.createGlobData(context);
		GOinGlobalData gd = GOinGlobalData.getInstance();
		gd.setActiveLocationID(SampleFair.LOCATION_ID);
		GOinString.getInstance().load(new ByteArrayInputStream(("\"FairData.ConferencesBundle\" = \"Conferences\";\n"
				+ "\"LCID\" = \"1033\";\n").getBytes("UTF-16")));
		StringBuilder config = new StringBuilder("<bundles>");
		for (String name : "FairExhibitors Fair FairSpeakers FairEvents FairProducts FairProductsEXT CI Conferences Pages Buildings".split(" "))
			config.append("<bundle name=\"").append(name).append("\" version=\"1\" need_to_start=\"true\"/>");
		BundleConfigXmlReadWrite.read(new ByteArrayInputStream((config + "</bundles>").getBytes()), gd.getBundleConfig());
		File served = new File(context.getCacheDir(), "served");
		SampleFair fair = SampleFair.build(served);
		StubServer server = new StubServer();
		new BundleService(served).register(server);
		server.start();
		try {
			BundleUpdater updater = new BundleUpdater(new GOinEvent(), context.getFilesDir());
			ZalvoLioAppInitializer.fillBundleUpdater(updater, "en");
			assertEquals("done", await(updater.getResultEvent(), updater::startAsync));
			DataInitializer initializer = new DataInitializer(new GOinEvent());
			assertEquals("done", await(initializer.getResultEvent(), initializer::startAsync));

			DataItem acme = gd.getDataItems("EXHIBITORS").getItems()[0];
			assertEquals("Acme Tools", acme.getProperty("NAME"));
			assertEquals("Exhibitor", acme.getProperty("KIND"));
			assertTrue(FavoritesTools.isFavDataItem(acme));
			assertEquals(4, gd.getDataItems("EXHIBITORS").getItems().length);
			assertEquals(2, gd.getDataRelationItems("EXHIBITOR_STANDS").GetRefKeysByKey2(fair.uid("standB05")).size());
			assertEquals(3f, ((com.allevan.dataitems.PosItem) gd.getPosItems("STANDS").getItemByUID(fair.uid("standB20"))).getPos().z, 0f);
			assertEquals("48.1", gd.getPosItems("GPSREF").getItems()[0].getProperty("LATITUDE"));
			assertEquals(2, gd.getDataItems("TravelConnections").getItems().length);
			assertEquals(2, gd.getDataItems("ADVERTISEMENT_MAINMENU").getItems().length);
			assertEquals(2, gd.getDataItems("POICategories").getItems().length);
			assertEquals(2, gd.getBuildings().getBuildings().size());
			assertEquals(4, gd.getBuildings().getAllFloors().size());
			assertTrue(CISettings.isNewsSupported() && CISettings.isBuddyFinderSupported() && CISettings.isExtProductsSupported());
			assertEquals("samplefair", CISettings.getYouTubeChannel());
			assertEquals(2, gd.getPosItems("CONFERENCES").getItems().length);
			assertEquals("Future of Making", ConferenceTools.getSubconferences(fair.uid("making")).getItems()[0].getProperty("CONFERENCENAME"));
			assertEquals(2, ConferenceTools.getEvents(fair.uid("cobots")).getItems().length);
			assertEquals(2, SpeakerTools.getEvents(fair.uid("ben")).getItems().length);
			assertEquals(2, ProductTools.loadProducts(new UUID(0, 0), "FairProducts").getItems().length);
			assertEquals(2, ProductTools.getExhibitors(fair.uid("drills"), "FairProducts").size());
			assertEquals(2, gd.addPosItems("TEMP", "POIs_" + fair.uid("food") + ".dat", "Fair").getItems().length);
			assertTrue(new File(context.getFilesDir(), "Location_1/Fair/ad_main1.png").length() > 0);
			// a GML page is found by its file name and cached under its id: the two must agree
			File[] pages = new File(context.getFilesDir(), "Location_1/Pages").listFiles((dir, name) -> name.endsWith(".xml"));
			assertEquals(9, pages.length);
			for (File page : pages)
				assertTrue(page.getName(), new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("<page id=\"" + page.getName().replace(".xml", "\"")));

			assertEquals("Shuttle to Fair Station", ((DataItems) data(1, "ETS.NEWS")).getItems()[1].getProperty("NAME"));
			assertEquals("Airport", ((DataItems) data(8000105, "TIMETABLES.DEP")).getItems()[0].getProperty("TIMETABLE.DESTINATION"));

			// the Routes bundle as RouteProvider loads it, for the location the tiles lookup finds at the halls:
			// from stand A10 on the ground floor to stand B20 upstairs in the other hall
			server.on(TilesLookupService.HOST, fair.tilesLookup());
			RouteProvider provider = new RouteProvider(Robolectric.buildActivity(Activity.class).setup().get(), "KEY");
			Boolean[] found = { null };
			assertTrue(provider.calcRouteAsync(lat(4970), lon(4970), 0, lat(4995), lon(5140), 1, (sender, ok) -> found[0] = ok));
			for (long end = System.currentTimeMillis() + 10000; found[0] == null && System.currentTimeMillis() < end; Thread.sleep(10))
				shadowOf(Looper.getMainLooper()).idle();
			assertTrue(found[0]);
			RoutePoints points = provider.getRoutePoints();
			assertEquals(1, points.get(points.size() - 1).getLevel());
			assertEquals(lon(5160), points.get(points.size() - 3).getLongitude(), 1e-6);
		} finally {
			server.stop();
		}
	}

	private static double lat(float y) {
		return 48.1 - (y - 5000) * 360 / (2 * Math.PI * 6356752.314);
	}

	private static double lon(float x) {
		return 11.5 + (x - 5000) * 360 / (2 * Math.PI * Math.cos(Math.toRadians(48.1)) * 6378137);
	}
}
