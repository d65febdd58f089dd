/*
 * Runs the bundle jobs against a stub HTTP server whose BundleService answers from a served folder
 * in the cache dir, and checks what lands in the app's files dir. setUp builds the global data
 * with location 1 active and a bundle config that starts two bundles, FairExhibitors and Missing.
 * Tests write .dat files either straight into the files dir, to test reading, or into the served
 * folder, to test installing. installBundles and await turn each asynchronous job into a blocking
 * call that returns its result event's tag, or null after 20 s. Handlers set with server.on
 * replace the service's replies for a host to give indented replies or failed downloads.
 */
package com.allevan.bundles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allevan.base.GOinAsyncResult;
import com.allevan.base.GOinError;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.data.Pos2D;
import com.allevan.data.Pos3D;
import com.allevan.data.Serializer;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.DataRelationItem;
import com.allevan.dataitems.PosCollectionItem;
import com.allevan.dataitems.PosCollectionItems;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.allevan.interfaces.ISerialize;
import com.allevan.math.GOinHash;
import com.allevan.xml.BundleConfigXmlReadWrite;
import com.zalvolio.fairs.main.ZalvoLioAppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.BundleService;
import stubserver.StubServer;

/** The bundle and data jobs of com.allevan: fair data load, bundle install, data update, update check. */
@RunWith(RobolectricTestRunner.class)
public class BundleJobsTest {
	private File root;
	private File served;
	private StubServer server;
	private BundleService service;

	@Before
	public void setUp() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		ZalvoLioAppInitializer.createGlobData(context);
		// Every bundle path below starts with Location_1 because of this.
		GOinGlobalData.getInstance().setActiveLocationID(1);
		// Missing is never served, yet the install tests expect "done" and only one installed
		// bundle, so a bundle the server lacks doesn't fail the install.
		BundleConfigXmlReadWrite.read(new ByteArrayInputStream(("<bundles><bundle name=\"FairExhibitors\" version=\"1\" need_to_start=\"true\"/>"
				+ "<bundle name=\"Missing\" version=\"1\" need_to_start=\"true\"/></bundles>").getBytes()), GOinGlobalData.getInstance().getBundleConfig());
		root = context.getFilesDir();
		// The service answers from this folder; tests that install write their files here, not
		// into root.
		served = new File(context.getCacheDir(), "served");
		server = new StubServer();
		service = new BundleService(served).register(server);
		server.start();
	}

	@After
	public void tearDown() {
		// Also runs after a test has already stopped the server itself.
		server.stop();
	}

	/**
	 * The parent folders are made first, because bundle paths are several levels deep; close
	 * flushes the bytes before any reader opens the file.
	 */
	private static void write(File file, ISerialize data) throws IOException {
		file.getParentFile().mkdirs();
		Serializer ser = new Serializer(new FileOutputStream(file));
		assertTrue(data.serialize(ser));
		ser.close();
	}

	/**
	 * A fixed UID lets every call give an equal item, so tests can look the read item up by
	 * exhibitor().getUid(); the Ü checks that non-ASCII text survives writing and reading.
	 */
	private static DataItem exhibitor() {
		DataItem item = new DataItem();
		item.setUid(UUID.fromString("0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9"));
		item.addProperty("NAME", "Acme Ünited");
		item.addProperty("HALL", "3");
		return item;
	}

	/**
	 * The listener is registered before the job starts so a result fired at once isn't missed; the
	 * queue hands the tag across threads, and a timeout gives null so the assertions fail instead
	 * of hanging.
	 */
	private static Object await(GOinEvent event, Runnable start) throws InterruptedException {
		LinkedBlockingQueue<Object> tags = new LinkedBlockingQueue<>();
		event.register((sender, tag) -> tags.add(tag));
		start.run();
		return tags.poll(20, TimeUnit.SECONDS);
	}

	/** Installs the bundles the bundle config starts with, as SplashActivity does; the result event's tag. */
	private Object installBundles() throws InterruptedException {
		BundleUpdater updater = new BundleUpdater(new GOinEvent(), root);
		// The language is "en"; the bundles added are the ones the config from setUp starts with.
		ZalvoLioAppInitializer.fillBundleUpdater(updater, "en");
		return await(updater.getResultEvent(), updater::startAsync);
	}

	@Test
	public void fairDataIsReadFromTheBundleFilesWithEveryPropertyAndPosition() throws IOException {
		// Matches where GOinGlobalData looks for bundle "FairExhibitors" while location 1 is
		// active.
		File bundle = new File(root, "Location_1/FairExhibitors");
		write(new File(bundle, "Exhibitor.dat"), new DataItems(new DataItem[] { exhibitor() }));
		PosItem stand = new PosItem();
		stand.setUid(UUID.randomUUID());
		stand.addProperty("NAME", "A12");
		stand.setPos(new Pos3D(10.5f, -2f, 1f));
		PosItems stands = new PosItems();
		stands.addItem(stand);
		write(new File(bundle, "MyStands.dat"), stands);
		PosCollectionItem area = new PosCollectionItem();
		// The area shares the stand's UID, which the assertion after reading checks.
		area.setUid(stand.getUid());
		area.setCoordZ(2f);
		// A triangle: at x = 3 its sloped edge is at y = 2.25, so the test point (3, 1) lies
		// inside.
		area.setPoints(new Pos2D[] { new Pos2D(0, 0), new Pos2D(4, 0), new Pos2D(4, 3) });
		PosCollectionItems areas = new PosCollectionItems();
		areas.addItem(area);
		write(new File(bundle, "StandsOfProduct.dat"), areas);
		// DataRelationItems can't write itself: its record, as the reader takes it
		Serializer ser = new Serializer(new FileOutputStream(new File(bundle, "ExhibitorStandRel.dat")));
		// Layout of the record: the list's hash and version, the count, then per item its own hash
		// and version followed by key1 and key2.
		ser.writeObjectHashID(GOinHash.GetHash("RelationItems"));
		ser.writeVersion((short) 1);
		ser.writeCount(1);
		ser.writeObjectHashID(GOinHash.GetHash("RelationItem"));
		ser.writeVersion((short) 1);
		ser.writeUUID(exhibitor().getUid());
		ser.writeUUID(stand.getUid());
		ser.close();

		GOinGlobalData gd = GOinGlobalData.getInstance();
		DataItems exhibitors = gd.addDataItems("DI_EXHIBITORS", "Exhibitor.dat", "FairExhibitors");
		// addDataItems both reads the file and registers the set under its name.
		assertSame(exhibitors, gd.getDataItems("DI_EXHIBITORS"));
		DataItem read = exhibitors.getItemByUID(exhibitor().getUid());
		assertEquals("Acme Ünited", read.getProperty("NAME"));
		assertEquals("3", read.getProperty("HALL"));
		PosItem readStand = gd.addPosItems("PI_STANDS", "MyStands.dat", "FairExhibitors").getItems()[0];
		assertEquals("A12", readStand.getProperty("NAME"));
		// A tolerance of 0 means every coordinate must come back exactly.
		assertTrue(readStand.getPos().isSameAs(new Pos3D(10.5f, -2f, 1f), 0f));
		PosCollectionItem readArea = gd.addPosCollectionItems("EMPTY", "StandsOfProduct.dat", "FairExhibitors").getItems()[0];
		assertEquals(2f, readArea.getCoordZ(), 0f);
		assertTrue(readArea.isPointInside(new Pos2D(3, 1)));
		assertEquals(stand.getUid(), readArea.getUid());
		DataRelationItem rel = gd.addDataRelationItems("RI_EXHIBITOR_STANDS", "ExhibitorStandRel.dat", "FairExhibitors").getItems().get(0);
		assertEquals(exhibitor().getUid(), rel.getKey1());
		assertEquals(stand.getUid(), rel.getKey2());
	}

	@Test
	public void aMissingOrTruncatedFileGivesAnEmptySet() throws IOException {
		GOinGlobalData gd = GOinGlobalData.getInstance();
		// No such file exists, and the result is an empty set, not null.
		assertEquals(0, gd.addDataItems("DI_SPEAKERS", "Speakers.dat", "FairSpeakers").getItems().length);
		assertEquals(0, gd.addPosItems("PI_STANDS", "MyStands.dat", "FairExhibitors").getItems().length);
		File file = new File(root, "Location_1/FairExhibitors/Exhibitor.dat");
		write(file, new DataItems(new DataItem[] { exhibitor() }));
		try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
			// Seven bytes keep only the start of the record, so nothing whole can be read and the
			// set stays empty.
			cut.setLength(7);
		}
		assertEquals(0, gd.addDataItems("DI_EXHIBITORS", "Exhibitor.dat", "FairExhibitors").getItems().length);
	}

	@Test
	public void aBuildingsFileCutInAFloorKeepsOnlyTheFloorsReadWhole() throws IOException {
		File file = new File(root, "Location_1/Buildings/002.buildings.dat");
		file.getParentFile().mkdirs();
		UUID ground = UUID.randomUUID();
		Serializer ser = new Serializer(new FileOutputStream(file));
		ser.writeInt(1);
		ser.writeInt(1);
		ser.writeUUID(UUID.randomUUID());
		ser.writeString("A");
		ser.writeUUID(ground);
		ser.writeString("A_");
		for (float f : new float[] { 4950, 4950, 100, 60 })
			ser.writeFloat(f);
		// The count announces two floors, but only the first is written whole.
		ser.writeInt(2);
		ser.writeUUID(ground);
		ser.writeString("Ground floor");
		ser.writeString("A0_");
		ser.writeFloat(3);
		// the second floor ends after its uid
		ser.writeUUID(UUID.randomUUID());
		ser.close();

		GOinGlobalData gd = GOinGlobalData.getInstance();
		// load reads the buildings of the active location.
		gd.load();
		assertEquals(1, gd.getBuildings().getAllFloors().size());
		assertEquals(ground, gd.getBuildings().getAllFloors().get(0).getUid());
	}

	@Test
	public void bundleUpdaterInstallsTheServedBundle() throws Exception {
		write(new File(served, "Location_1/FairExhibitors/Exhibitor.dat"), new DataItems(new DataItem[] { exhibitor() }));
		// A subfolder checks that the install copies nested paths too.
		write(new File(served, "Location_1/FairExhibitors/Products/Products.dat"), new DataItems());

		assertEquals("done", installBundles());

		File bundle = new File(root, "Location_1/FairExhibitors");
		// Sorting makes the check independent of the order list returns; the dot-prefixed marker
		// file records revision 1 and version 1.
		assertArrayEquals(new String[] { ".bundle_Rev_1_Ver_1", "Exhibitor.dat", "Products" }, new java.util.TreeSet<>(java.util.Arrays.asList(bundle.list())).toArray());
		assertTrue(new File(bundle, "Products/Products.dat").isFile());
		assertEquals("Acme Ünited", GOinGlobalData.getInstance().addDataItems("DI_EXHIBITORS", "Exhibitor.dat", "FairExhibitors").getItems()[0].getProperty("NAME"));
		InstalledBundle[] installed = BundleUpdater.getInstalledBundles();
		assertEquals(1, installed.length);
		assertEquals("FairExhibitors", installed[0].bundleName);
		assertEquals(1, installed[0].bundleRevision);
	}

	@Test
	public void indentedRepliesInstallTheBundleAndYieldTheData() throws Exception {
		write(new File(served, "Location_1/FairExhibitors/Exhibitor.dat"), new DataItems(new DataItem[] { exhibitor() }));
		write(new File(served, "Location_1/ETS.NEWS"), new DataItems(new DataItem[] { exhibitor() }));
		server.on("service.example", request -> {
			StubServer.Reply reply = service.handle(request);
			// File downloads pass unchanged; only the other replies get a newline and indentation
			// between tags, e.g. "<a><b>" becomes "<a>\n  <b>".
			return request.method.equals("GET") ? reply : StubServer.Reply.xml(new String(reply.body, "UTF-8").replace("><", ">\n  <"));
		});

		assertEquals("done", installBundles());
		assertEquals(1, BundleUpdater.getInstalledBundles().length);
		DataUpdater updater = new DataUpdater(new DataItems());
		updater.setupQuery(1, 1, "ETS.NEWS");
		// The data updater's result tag is the downloaded DataItems itself.
		assertEquals("Acme Ünited", ((DataItems) await(updater.getResultEvent(), updater::startAsync)).getItems()[0].getProperty("NAME"));
	}

	@Test
	public void aFailedDownloadEndsTheInstallWithAnAsyncResult() throws Exception {
		// The folder exists but the download of its content fails, since GET requests get no
		// reply.
		new File(served, "Location_1/FairExhibitors").mkdirs();
		server.on("service.example", request -> request.method.equals("GET") ? null : service.handle(request));

		Object result = installBundles();

		assertTrue(result instanceof GOinAsyncResult);
		// The failure ends the job with an async result whose cause is "ErrLoadBundle", and
		// nothing counts as installed.
		assertEquals("ErrLoadBundle", ((GOinAsyncResult) result).getState().getCause());
		assertEquals(0, BundleUpdater.getInstalledBundles().length);
	}

	@Test
	public void withoutConnectionTheUpdatersReportNoConnection() throws Exception {
		// With the server down, both jobs fail to connect.
		server.stop();

		Object result = installBundles();
		assertTrue(result instanceof GOinAsyncResult);
		assertEquals(GOinError.genNoConnection().getCause(), ((GOinAsyncResult) result).getState().getCause());
		DataUpdater data = new DataUpdater(new DataItems());
		data.setupQuery(1, 1, "ETS.NEWS");
		// Unlike the bundle updater, the data updater's tag on failure is the GOinError itself.
		assertEquals(GOinError.genNoConnection().getCause(), ((GOinError) await(data.getResultEvent(), data::startAsync)).getCause());
	}

	@Test
	public void dataUpdaterYieldsTheDownloadedDataItems() throws Exception {
		write(new File(served, "Location_1/ETS.NEWS"), new DataItems(new DataItem[] { exhibitor() }));
		DataUpdater updater = new DataUpdater(new DataItems());
		updater.setupQuery(1, 1, "ETS.NEWS");

		DataItems news = (DataItems) await(updater.getResultEvent(), updater::startAsync);

		assertEquals("Acme Ünited", news.getItems()[0].getProperty("NAME"));
		// A marker naming revision and version is left in the DATA_UPDATER folder of the query.
		assertTrue(new File(root, "Location_1/DATA_UPDATER/ETS.NEWS/.data_Rev_1_Ver_1").exists());
	}

	@Test
	public void updateCheckReportsANewerRevisionWithItsSize() throws Exception {
		write(new File(served, "Location_1/FairExhibitors/Exhibitor.dat"), new DataItems(new DataItem[] { exhibitor() }));
		assertEquals("done", installBundles());
		// The server now offers revision 2 while revision 1 is installed.
		service.setRevision("FairExhibitors", 2);

		BundleUpdateCheck check = new BundleUpdateCheck(new GOinEvent(), root);
		BundleUpdateCheck.fillBundleUpdateCheck(check, null, 1);
		// The check's result tag is a BundleUpdater that holds the pending updates; running it
		// installs them.
		BundleUpdater updates = (BundleUpdater) await(check.getResultEvent(), check::startAsync);

		assertFalse(updates.isEmpty());
		assertTrue(check.getUpdateSize() > 0);
		assertEquals("done", await(updates.getResultEvent(), updates::startAsync));
		// After the update the installed revision is 2.
		assertEquals(2, BundleUpdater.getInstalledBundles()[0].bundleRevision);
	}

	@Test
	public void aSavedBundleConfigLoadsWithVersionAndLanguageFilter() {
		BundleConfig config = new BundleConfig();
		BundleConfigXmlReadWrite.read(new ByteArrayInputStream("<bundles><bundle name=\"Pages\" version=\"2\" lang=\"DE\"/></bundles>".getBytes()), config);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Writing then reading back must keep the version and the language filter.
		assertTrue(BundleConfigXmlReadWrite.write(saved, config));

		BundleConfig loaded = new BundleConfig();
		assertTrue(BundleConfigXmlReadWrite.read(new ByteArrayInputStream(saved.toByteArray()), loaded));
		assertEquals(2, loaded.getBundleConfig(0).getVersion());
		assertEquals("DE", loaded.getBundleConfig(0).getLangFilter());
	}
}
