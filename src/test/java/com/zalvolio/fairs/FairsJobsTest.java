/*
 * Tests the app's parts one at a time without booting MainActivity, building a bare Activity or
 * inflating single layouts instead. setUp clears the string table, recreates the global data and
 * selects location 1, so each test starts from the same state. loadCI writes the CI Colors.dat for
 * that location and registers it as COLORS, and each call rewrites the file with only the pairs it
 * is given. sampleFair builds the sample fair under the app's files directory, and the YouTube
 * test serves its feed and images from a local StubServer.
 */
package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.data.Serializer;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zalvolio.fairs.buddyfinder.BuddyFinderSettings;
import com.zalvolio.fairs.ci.CITools;
import com.zalvolio.fairs.ci.StyleGuides;
import com.zalvolio.fairs.general.GoogleAnalyticsTools;
import com.zalvolio.fairs.general.HorizontalPager;
import com.zalvolio.fairs.general.ImagesPager;
import com.zalvolio.fairs.main.ZalvoLioAppInitializer;
import com.zalvolio.fairs.more.InfoWebClient;
import com.zalvolio.fairs.more.MorePageGroup;
import com.zalvolio.fairs.youtube.YouTubePageGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.ImagesService;
import stubserver.SampleFair;
import stubserver.StubServer;
import stubserver.YouTubeFeed;

/** The app's own jobs: the texts, CI colours, page views, the Info, More and YouTube pages, the images pager, the buddy finder switch. */
@RunWith(RobolectricTestRunner.class)
public class FairsJobsTest {
	/**
	 * The Robolectric application, reset in setUp before each test.
	 */
	private Context context;

	/** Lets a test start with an empty string table, as a new process does. */
	private static class Strings extends GOinString {
		static void reset() {
			// GOinString's static instance is reachable from this subclass; clearing it drops
			// every loaded string.
			instance = null;
		}
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Clears the strings before the global data is recreated, so texts loaded by an earlier
		// test are gone.
		Strings.reset();
		ZalvoLioAppInitializer.createGlobData(context);
		// The CI files of loadCI and sampleFair are looked up under this active location.
		GOinGlobalData.getInstance().setActiveLocationID(1);
	}

	/** Writes the CI bundle's Colors.dat with the given key/value pairs and loads it as DataInitializer does. */
	static void loadCI(String... keyValues) throws IOException {
		DataItem item = new DataItem();
		// A random uid makes each written item distinct.
		item.setUid(UUID.randomUUID());
		// Takes the arguments as key, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < keyValues.length; i += 2)
			item.addProperty(keyValues[i], keyValues[i + 1]);
		File file = GOinGlobalData.getInstance().genLocationFileName("CI/Colors.dat");
		// Creates the CI folder, which does not exist in a fresh files directory.
		file.getParentFile().mkdirs();
		Serializer ser = new Serializer(new FileOutputStream(file));
		// serialize reports failure by returning false, so the result is asserted before the
		// stream is closed.
		assertTrue(new DataItems(new DataItem[] { item }).serialize(ser));
		ser.close();
		GOinGlobalData.getInstance().addDataItems("COLORS", "Colors.dat", "CI");
	}

	/** Every key the code asks GOinString for by a literal, and the IPointType_ key of each POI icon. */
	private static List<String> keysAsked() throws Exception {
		// Matches getString calls with a literal argument, allowing whitespace around the dot; the
		// key is group 1.
		Pattern literal = Pattern.compile("GOinString\\s*\\.\\s*getString\\(\"([^\"]+)\"\\)");
		List<String> keys = new ArrayList<String>();
		List<Path> files;
		// The source path is relative to the working directory, and try-with-resources closes the
		// directory walk.
		try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
			files = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		for (Path file : files) {
			Matcher m = literal.matcher(new String(Files.readAllBytes(file), "UTF-8"));
			// Literals ending in "_" are skipped, because they are not whole keys.
			while (m.find())
				if (!m.group(1).endsWith("_"))
					keys.add(m.group(1));
		}
		// Each drawable named poi_x_y adds the key IPointType_x-y, so poi_car_park asks for
		// IPointType_car-park.
		for (Field field : R.drawable.class.getFields())
			if (field.getName().startsWith("poi_"))
				keys.add("IPointType_" + field.getName().substring(4).replace('_', '-'));
		return keys;
	}

	@Test
	public void textsLoadInEnglishOrGermanWithEveryKeyTheCodeAsksFor() throws Exception {
		List<String> keys = keysAsked();
		// More than 70 keys shows that the source scan actually found the code.
		assertTrue(keys.size() > 70);
		String[][] expected = { { "Exhibitors", "Hall 3, stand A12" }, { "Aussteller", "Halle 3, Stand A12" } };
		int[] texts = { R.raw.text_english, R.raw.text_german };
		for (int lang = 0; lang < 2; lang++) {
			Strings.reset();
			// Each language starts from an empty table so that keys missing from one file cannot
			// be answered by the other.
			GOinString.getInstance().load(context.getResources().openRawResource(texts[lang]));
			for (String key : keys)
				assertTrue(key, !GOinString.getString(key).equals("not def"));
			assertEquals(expected[lang][0], GOinString.getString("ExhibitorsController.Title"));
			// The stand format takes the hall and the stand as two string arguments.
			assertEquals(expected[lang][1], String.format(GOinString.getString("ExhibitorTools.StandFormatIndoor"), "3", "A12"));
		}
	}

	@Test
	public void ciColoursStyleTheViewsAndUnreadableOrMissingOnesKeepTheDefaults() throws IOException {
		assertEquals(Color.BLACK, StyleGuides.textColor());
		// "dark" is not a colour value, so the text colour keeps its default. No cell colour is
		// given, so that one keeps its default too. The title colour gains full alpha: #112233
		// becomes 0xFF112233.
		loadCI("COLOR.TITLEBAR", "#112233", "COLOR.TEXT", "dark");
		assertEquals(0xFF112233, StyleGuides.titleColor());
		assertEquals(Color.BLACK, StyleGuides.textColor());
		assertEquals(Color.WHITE, StyleGuides.cellFirstColor());
	}

	@Test
	public void ciButtonsShowThePressedImageAndColourWhenPressed() {
		int[] pressed = { android.R.attr.state_pressed, android.R.attr.state_enabled };
		StateListDrawable image = CITools.createStateListDrawable(context, "none.png", R.drawable.zalvolio_btn_guide_normal,
				"none.png", R.drawable.zalvolio_btn_guide_pressed);
		image.setState(pressed);
		// getCreatedFromResId tells which resource the pressed state's bitmap was decoded from.
		assertEquals(R.drawable.zalvolio_btn_guide_pressed, shadowOf(((BitmapDrawable) image.getCurrent()).getBitmap()).getCreatedFromResId());
		StateListDrawable colour = CITools.createStateListDrawable(Color.WHITE, Color.RED);
		colour.setState(pressed);
		assertEquals(Color.RED, ((ColorDrawable) colour.getCurrent()).getColor());
	}

	@Test
	public void pageViewsAreTrackedOnlyWithACITrackingID() throws IOException {
		// Holds the tracker's list of recorded page views, so calls before and after the tracking
		// ID can be compared.
		List<String> pageViews = GoogleAnalyticsTracker.getInstance().pageViews;
		loadCI("FAIR.NAME", "Fair");
		GoogleAnalyticsTools.trackPage(context, "Guide");
		assertTrue(pageViews.isEmpty());
		// Rewrites the CI with only the tracking ID, after which the next page view is recorded
		// under that account.
		loadCI("ANALYTICS.TRACKINGID", "UA-1");
		GoogleAnalyticsTools.trackPage(context, "Exhibitors");
		assertEquals("[Exhibitors]", pageViews.toString());
		assertEquals("UA-1", GoogleAnalyticsTracker.getInstance().accountId);
	}

	@Test
	public void infoPageLoadsTheCIInfoURLAndKeepsLinksInside() throws IOException {
		GOinString.getInstance().load(context.getResources().openRawResource(R.raw.text_english));
		loadCI("INFO.URL", "http://info.example/fair");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View page = new MorePageGroup(activity).getPage("Info");
		WebView webView = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://info.example/fair", shadowOf(webView).getLastLoadedUrl());
		// The page's client must be InfoWebClient, which handles the links followed from the
		// loaded page.
		assertTrue(shadowOf(webView).getWebViewClient() instanceof InfoWebClient);
	}

	/**
	 * Sends a down, a move and an up at y 50, 50 ms apart, with the move and the up at toX.
	 */
	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void imagesPagerShowsAPageForEachImageAndASwipeTurnsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImagesPager imagesPager = (ImagesPager) LayoutInflater.from(activity).inflate(R.layout.zalvolio_images_pager, null);
		DataItem exhibitor = new DataItem();
		exhibitor.addProperty("Images", "http://images.example/1.png;http://images.example/2.png");
		imagesPager.setDataItem(exhibitor);
		imagesPager.updateImages();
		HorizontalPager pager = (HorizontalPager) imagesPager.findViewById(R.id.real_view_switcher);
		assertEquals(2, pager.getChildCount());
		// Exact 300 by 150 specs give pages 300 px wide, so the second page starts at x 300.
		pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 300, 150);
		assertEquals(300, pager.getChildAt(1).getLeft());
		// A 150 px drag to the left turns to the second page, whose scroll offset is 300.
		drag(pager, 250, 100);
		assertEquals(300, pager.getScrollX());
		// no page after the last, and a short drag snaps back
		drag(pager, 250, 100);
		drag(pager, 100, 150);
		assertEquals(300, pager.getScrollX());
		drag(pager, 100, 250);
		assertEquals(0, pager.getScrollX());
	}

	/** The sample fair in the app's files, its CI and travel connections loaded as DataInitializer does. */
	private File sampleFair() throws IOException {
		File root = context.getFilesDir();
		SampleFair.build(root);
		// Registers the CI and the travel connections from the files just built, as sampleFair's
		// own comment says the app does.
		GOinGlobalData.getInstance().addDataItems("COLORS", "Colors.dat", "CI");
		GOinGlobalData.getInstance().addDataItems("TravelConnections", "TravelConnections.dat", "Fair");
		return root;
	}

	@Test
	public void youTubePageListsTheChannelsVideosWithThumbnailsAndATapOpensOne() throws Exception {
		File root = sampleFair();
		StubServer server = new StubServer();
		// The feed and the images host are served from the sample fair's files.
		new YouTubeFeed(root).register(server);
		server.on(ImagesService.HOST, new ImagesService(root));
		server.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			View page = new YouTubePageGroup(activity).getPage("YouTube");
			activity.setContentView(page);
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) page.findViewById(R.id.listItems);
			assertEquals(2, list.getChildCount());
			View row = list.getChildAt(0);
			assertEquals("Sample Fair in 60 seconds", ((TextView) row.findViewById(R.id.textName1)).getText().toString());
			ImageView thumbnail = (ImageView) row.findViewById(R.id.imageVideo);
			// Polls the looper every 20 ms for up to 5 s of real time, because the thumbnail is
			// fetched from the images server.
			for (long end = System.currentTimeMillis() + 5000; thumbnail.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20))
				shadowOf(Looper.getMainLooper()).idle();
			// The loaded thumbnail is 120 px wide.
			assertEquals(120, thumbnail.getDrawable().getIntrinsicWidth());
			list.performItemClick(row, 0, 0);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("http://www.youtube.example/watch?v=fair60", intent.getDataString());
		} finally {
			// Stops the server even when an assertion fails, so its port does not stay bound for
			// later tests.
			server.stop();
		}
	}

	@Test
	public void morePageListsUpdateTheDefinedLinksAndInfo() throws IOException {
		GOinString.getInstance().load(context.getResources().openRawResource(R.raw.text_english));
		sampleFair();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = (ListView) new MorePageGroup(activity).getPage("More").findViewById(R.id.listItems);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textName)).getText().toString());
		assertEquals("[Update, Fair website, Imprint, Info]", rows.toString());
		// Position 1 is the "Fair website" row; a null view is enough for the list's listener,
		// which opens the row's link.
		list.performItemClick(null, 1, 1);
		assertEquals("http://www.fair.example", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void buddyFinderButtonSwitchesTheFinderAndShowsItsState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View bar = LayoutInflater.from(activity).inflate(R.layout.zalvolio_buddyfinder_bottombar, null);
		activity.setContentView(bar);
		Button onOff = (Button) bar.findViewById(R.id.buttonBuddyFinderOnOff);
		// The switch setting is read first instead of assumed, since its value can outlive a test.
		boolean wasOn = BuddyFinderSettings.getInstance().isOn();
		onOff.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(!wasOn, BuddyFinderSettings.getInstance().isOn());
		int shown = shadowOf(onOff.getBackground()).getCreatedFromResId();
		// The background's resource must match the new state: off when it was on before the click,
		// on when it was off.
		assertEquals(wasOn ? R.drawable.zalvolio_btn_buddy_finder_off : R.drawable.zalvolio_btn_buddy_finder_on, shown);
		// Switches the finder back, leaving the setting as the test found it.
		onOff.performClick();
	}
}
