/*
 * Drives the app's pages as a user would, through the MainActivity that FairBoot boots on the
 * sample fair, and reads each page back as a flat list of its texts. The helpers texts, tap and
 * row walk the top view's tree. Lists are expanded through their adapters' getView, so rows that
 * are not laid out on screen count too. page() puts the top view's tag before the texts below the
 * title bar, so one string assertion checks both which page is shown and what it lists. Each test
 * first starts the servers and boots, and tap idles the main looper after each click so the next
 * page is in place before the next step reads it.
 */
package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.GeoRef;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.calterix.android.maps.MyLocation;
import com.zalvolio.fairs.advertisement.GuideAdvertisementView;
import com.zalvolio.fairs.favorites.FavoritesTools;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.GPSConverter;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The guide and the list and detail pages, each through MainActivity booted on the sample fair,
 * tapped as a user would: the Guide's buttons and banner, exhibitors, exhibitor details, stands, products, events,
 * conferences and speakers.
 */
@RunWith(RobolectricTestRunner.class)
public class FairPagesTest extends FairBoot {

	/** The top page's texts; a list shows those of its rows. */
	private List<String> texts() {
		// Starts a fresh accumulator for each call, so texts from an earlier page never leak into
		// the result.
		return texts(main.getTopView(), new ArrayList<String>());
	}

	/**
	 * A ListView is expanded whether or not it is visible. Any other ViewGroup is walked child by
	 * child only while it is VISIBLE; an invisible group is handed to StartApp.texts as a whole
	 * instead.
	 */
	private static List<String> texts(View view, List<String> texts) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Each row is built fresh with a null convertView, so every adapter position yields
			// its own row, including positions below the screen.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				StartApp.texts(list.getAdapter().getView(i, null, list), texts);
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
		} else
			StartApp.texts(view, texts);
		return texts;
	}

	/** Taps what shows the text on the top page: a list's row, else the view or the row or button it lies in. */
	private void tap(String text) {
		// The text is the assertion message, so a failed tap names the text that was not found.
		assertTrue(text, tap(main.getTopView(), text));
		// Runs the work queued by the click, such as the page switch, before the caller reads the
		// top view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns true once a click has been performed. Invisible or gone views stop the search at
	 * once, and that includes their whole subtree and any list.
	 */
	private static boolean tap(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return false;
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// With an item click listener, a row is matched by its texts and clicked as the
				// list item, with position and id both i. Without one, the row is searched for a
				// clickable text view inside it.
				if (list.getOnItemClickListener() == null ? tap(row, text)
						: StartApp.texts(row, new ArrayList<String>()).contains(text) && list.performItemClick(row, i, i))
					return true;
			}
		} else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// From a view whose text matches exactly, climbs through parents until one has a click
			// listener and clicks it. If none has one, the search falls through and returns false.
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (v.hasOnClickListeners())
					return v.performClick();
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (tap(((ViewGroup) view).getChildAt(i), text))
					return true;
		// Reached when nothing in this subtree matched or could be clicked.
		return false;
	}

	/** The row of the top page's list that shows the text, as its adapter makes it. */
	private View row(String text) {
		// Looks only in the list with id listItems. Rows come straight from the adapter, so a
		// click on the returned row goes to a view built for this call.
		ListView list = (ListView) main.getTopView().findViewById(R.id.listItems);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (StartApp.texts(row, new ArrayList<String>()).contains(text))
				return row;
		}
		// Fails the test with the missing text as its message rather than returning null.
		throw new AssertionError(text);
	}

	/** The texts the top page shows below its title bar (Back, title, Home). */
	private String page() {
		List<String> texts = texts();
		// Needs at least three texts, or subList throws. For example, tag "Products" with texts
		// [x, y, z, Drills, Saws] gives "Products [Drills, Saws]".
		return main.getTopView().getTag() + " " + texts.subList(3, texts.size());
	}

	private void back() {
		// Unlike tap, does not idle the looper, so the previous page must already be the top view
		// when the next call reads it.
		main.getTitleBar().getBackButton().performClick();
	}

	@Test
	public void guideButtonsOpenTheirPagesAndTheBannerRotatesAndOpensItsUrlOrItsExhibitor() throws Exception {
		// Registers the contacts provider from MainActivityJobsTest under the contacts authority
		// before boot, so reads of that authority during this run reach it.
		Robolectric.setupContentProvider(MainActivityJobsTest.Contacts.class, ContactsContract.AUTHORITY);
		servers.start();
		boot(StartApp.launch());
		// Each pair is a guide button's text and the tag of the page it must open.
		String[][] pages = { { "Exhibitors", "ExhibitorsGuide" }, { "Events", "EventDays" }, { "Conferences", "Conferences" }, { "Map", "Map" },
				{ "Speakers", "Speakers" }, { "Travel connections", "TravelConnections" }, { "Points of interest", "POICategories" },
				{ "Favourites", "Favorites" }, { "News", "News" }, { "YouTube", "YouTube" }, { "Buddyfinder", "BuddyFinder" },
				{ "Mobile site", "MobileURL" }, { "More", "More" } };
		for (String[] page : pages) {
			tap(page[0]);
			assertEquals(page[0], page[1], main.getTopView().getTag());
			// Returns to the guide before the next button, and the check after the loop confirms
			// that the last back landed there.
			back();
		}
		assertEquals("Guide", main.getTopView().getTag());

		// the first advertisement opens its URL; after its 3 s the second shows and opens its exhibitor
		GuideAdvertisementView banner = (GuideAdvertisementView) main.findViewById(R.id.advertisement);
		// Keeps the first banner's bitmap so that the rotation can be detected by reference after
		// the timer fires.
		Bitmap first = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		banner.performClick();
		// The click starts a view intent instead of changing the page; the shadow hands back that
		// intent.
		Intent url = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.acme.example/offer", url.getAction() + " " + url.getDataString());
		// Advances the looper clock by 3000 ms, which runs the banner's rotation without waiting
		// in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNotSame(first, ((BitmapDrawable) banner.getDrawable()).getBitmap());
		banner.performClick();
		assertEquals("zalvolio_exhibitor_details", main.getTopView().getTag());
		// Index 3 is the first text below the title bar, here the exhibitor's name.
		assertEquals("Cobalt Robotics", texts().get(3));
	}

	@Test
	public void exhibitorsListByLetterDistanceAndHallSearchesAndStars() throws Exception {
		servers.start();
		boot(StartApp.launch());
		tap("Exhibitors");
		// The first tap opens ExhibitorsGuide from the guide. The second taps the entry of the
		// same name on that page, which opens the list.
		tap("Exhibitors");
		// With no location set, the list is grouped under letter headers and every distance shows
		// "Dist. -".
		assertEquals("Exhibitors [A-Z, Distance, Hall, A, Acme Tools, Hall A, stand A10, Dist. -, B, Bolt & Nut Ltd, Hall A, stand A12, Dist. -, "
				+ "C, Cobalt Robotics, Hall B, stand B20, Dist. -, D, Delta Garden, Outdoor area, stand O1, Dist. -]", page());
		// by a tag, by a name
		EditText search = (EditText) main.getTopView().findViewById(R.id.editSearch);
		search.setText("robots");
		// Advances the main looper 500 ms before reading, so the filtered list is shown. The
		// search text itself then appears as a text after the three tabs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The word matches the exhibitor's tag, not its name.
		assertEquals("Exhibitors [A-Z, Distance, Hall, robots, C, Cobalt Robotics, Hall B, stand B20, Dist. -]", page());
		search.setText("nut");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Exhibitors [A-Z, Distance, Hall, nut, B, Bolt & Nut Ltd, Hall A, stand A12, Dist. -]", page());
		search.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// at stand B20 upstairs in hall B: Cobalt there, Bolt's B05 next, then Delta outside, Acme in hall A
		PosItem b20 = (PosItem) GOinGlobalData.getInstance().getPosItems("STANDS").getItemByUID(servers.fair.uid("standB20"));
		GeoRef here = GPSConverter.metersToLatLong(b20);
		Locator.getInstance().setMyLocation(new MyLocation(here.getLatitude(), here.getLongitude(), 1, 20.0, true), false);
		// The distance tab sorts nearest first and drops the letter headers: 0m, 55m, 87m and 150m
		// from the stand.
		tap("Distance");
		assertEquals("Exhibitors [A-Z, Distance, Hall, Cobalt Robotics, Hall B, stand B20, Dist. 0m, Bolt & Nut Ltd, Hall A, stand A12, Dist. 55m, "
				+ "Delta Garden, Outdoor area, stand O1, Dist. 87m, Acme Tools, Hall A, stand A10, Dist. 150m]", page());
		// by a city, on the distance tab and in a hall
		search.setText("Lyon");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Exhibitors [A-Z, Distance, Hall, Lyon, Cobalt Robotics, Hall B, stand B20, Dist. 0m]", page());
		search.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		tap("Hall");
		// The Hall tab opens a chooser; its second item leaves only the hall-B exhibitor, and the
		// letter headers come back under the hall filter.
		AlertDialog halls = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(halls).clickOnItem(1);
		assertEquals("Exhibitors [A-Z, Distance, Hall, C, Cobalt Robotics, Hall B, stand B20, Dist. 0m]", page());
		search.setText("Lyon");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Exhibitors [A-Z, Distance, Hall, Lyon, C, Cobalt Robotics, Hall B, stand B20, Dist. 0m]", page());

		// Bolt's star makes it a favourite and back (Acme is one as the fair highlights it)
		DataItem bolt = GOinGlobalData.getInstance().getDataItems("EXHIBITORS").getItemByUID(servers.fair.uid("bolt"));
		// The highlighted exhibitor is a favourite before any star is tapped.
		assertTrue(FavoritesTools.isFavDataItem(GOinGlobalData.getInstance().getDataItems("EXHIBITORS").getItemByUID(servers.fair.uid("acme"))));
		// Leaves the list and opens it again before the star taps.
		back();
		tap("Exhibitors");
		// row builds the row anew for each call, so the second click goes to a fresh row that
		// reflects the favourite state as changed by the first.
		row("Bolt & Nut Ltd").findViewById(R.id.imageFavorites).performClick();
		assertTrue(FavoritesTools.isFavDataItem(bolt));
		row("Bolt & Nut Ltd").findViewById(R.id.imageFavorites).performClick();
		assertFalse(FavoritesTools.isFavDataItem(bolt));
	}

	@Test
	public void exhibitorDetailsShowTheExhibitorItsStandsAndItsProducts() throws Exception {
		servers.start();
		boot(StartApp.launch());
		tap("Exhibitors");
		tap("Exhibitors");
		tap("Acme Tools");
		assertEquals("zalvolio_exhibitor_details [Acme Tools, Hall A, stand A10, Stands, Stand, A10, Stand, A20, Hall, A, Stand, A10, Contact, Phone, +49 30 1234567, "
				+ "E-mail, info@acme.example, Web, http://www.acme.example/, City, Berlin, About, Power tools for trade and home., Products, More products]", page());
		// the header loads the logo and both pictures of its pager from the images host
		ListView list = (ListView) main.getTopView().findViewById(R.id.listPageItems);
		// Child 0 of the laid-out list is the header holding the logo and the picture pager.
		View header = list.getChildAt(0);
		ImageView logo = (ImageView) header.findViewById(R.id.imageLogo);
		ViewGroup pictures = (ViewGroup) header.findViewById(R.id.real_view_switcher);
		assertEquals(2, pictures.getChildCount());
		// Waits up to 10000 ms for the images to arrive, requiring a drawable on the logo and on
		// the pager's second page.
		assertTrue(StartApp.idleUntil(() -> logo.getDrawable() != null && ((ImageView) pictures.getChildAt(1)).getDrawable() != null, 10000));

		// the second stand's sheet: Map shows the map
		tap("A20");
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please select", shadowOf(sheet).getTitle().toString());
		sheet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Map", main.getTopView().getTag());
		back();
		// The exhibitor's product rows lead to two separate Products pages, one per row tapped.
		tap("Products");
		assertEquals("Products [Drills, Saws]", page());
		back();
		tap("More products");
		assertEquals("Products [Repair service]", page());
	}

	@Test
	public void standOfOneExhibitorOpensItsPageAndOfSeveralListsThem() throws Exception {
		servers.start();
		boot(StartApp.launch());
		// as the map's bubble opens the stand under it
		PosItems stands = GOinGlobalData.getInstance().getPosItems("STANDS");
		// Opens pages straight from stand items. A stand with one exhibitor goes directly to its
		// details, while a stand shared by several lists them on a Stand page.
		ZalvoLioPagesInflater.showPage(main, stands.getItemByUID(servers.fair.uid("standA10")));
		assertEquals("zalvolio_exhibitor_details", main.getTopView().getTag());
		assertEquals("Acme Tools", texts().get(3));
		ZalvoLioPagesInflater.showPage(main, stands.getItemByUID(servers.fair.uid("standB05")));
		assertEquals("Stand [Bolt & Nut Ltd, Hall A, stand A12, Dist. -, Cobalt Robotics, Hall B, stand B20, Dist. -]", page());
		tap("Cobalt Robotics");
		assertEquals("zalvolio_exhibitor_details", main.getTopView().getTag());
		assertEquals("Cobalt Robotics", texts().get(3));
	}

	@Test
	public void productsOpenTheirSubProductsAndALeafItsExhibitors() throws Exception {
		servers.start();
		boot(StartApp.launch());
		tap("Exhibitors");
		tap("Products");
		assertEquals("Products [Tools, Robotics]", page());
		tap("Robotics");
		assertEquals("Products [Robot arms, Grippers]", page());
		// a special row has no star
		assertEquals(View.INVISIBLE, row("Robot arms").findViewById(R.id.imageFavorites).getVisibility());
		back();
		tap("Tools");
		// Drills has no subproducts, so tapping it lists the exhibitors that offer it.
		tap("Drills");
		assertEquals("Exhibitors [A-Z, Distance, Hall, A, Acme Tools, Hall A, stand A10, Dist. -, B, Bolt & Nut Ltd, Hall A, stand A12, Dist. -]", page());
	}

	@Test
	public void eventDaysAndCategoriesListTheirEventsAndDetailsOpenSpeakersAndTheCalendar() throws Exception {
		servers.start();
		boot(StartApp.launch());
		tap("Events");
		// The Events page lists days and categories under their own headers, and either kind opens
		// a filtered event list.
		assertEquals("EventDays [Days, Monday, 2 March, Tuesday, 3 March, Categories, Talks, Workshops]", page());
		tap("Workshops");
		assertEquals("Events [Cobot workshop, 11:00 - 12:30]", page());
		back();
		tap("Monday, 2 March");
		assertEquals("Events [Opening keynote, 09:00 - 10:00, Cobot workshop, 11:00 - 12:30]", page());
		tap("Opening keynote");
		assertEquals("zalvolio_event_details [Opening keynote, Talks, When and where, Time, 09:00 - 10:00, Location, Hall A, upper floor, Add to calendar, "
				+ "Speakers, Speaker, Ada Stone, Speaker, Ben Hart, About, The fair opens with a look at the year ahead.]", page());
		tap("Add to calendar");
		Intent calendar = shadowOf(main).getNextStartedActivity();
		// The calendar button starts an edit intent for an event item and carries the times and
		// the title as extras.
		assertEquals(Intent.ACTION_EDIT + " vnd.android.cursor.item/event", calendar.getAction() + " " + calendar.getType());
		// GregorianCalendar counts months from 0, so month 2 is the third month. The times are
		// built in the default time zone, as the extras must be.
		assertEquals(new GregorianCalendar(2026, 2, 2, 9, 0).getTimeInMillis(), calendar.getLongExtra("beginTime", 0));
		assertEquals(new GregorianCalendar(2026, 2, 2, 10, 0).getTimeInMillis(), calendar.getLongExtra("endTime", 0));
		assertEquals("Opening keynote", calendar.getStringExtra("title"));
		// A speaker row on the event page opens that speaker's details page.
		tap("Ben Hart");
		assertEquals("zalvolio_speaker_details", main.getTopView().getTag());
		assertEquals("Ben Hart", texts().get(3));
	}

	@Test
	public void conferencesOpenSubConferencesSessionsAndSessionEvents() throws Exception {
		servers.start();
		boot(StartApp.launch());
		tap("Conferences");
		// Each level opens the next: conference, subconferences, subconference details, session,
		// then the session event.
		assertEquals("Conferences [Future of Making, Green Cities]", page());
		tap("Future of Making");
		assertEquals("Subconferences [Robotics track, Tools track]", page());
		tap("Robotics track");
		assertEquals("zalvolio_subconference_details [Robotics track, Future of Making, Sessions, Session, Cobots in practice, Session, Machine vision, "
				+ "About, Robots on the shop floor.]", page());
		tap("Cobots in practice");
		assertEquals("zalvolio_session_details [Cobots in practice, Robotics track, Events, Time, 14:00 - 15:30, Event, Cobot safety, Event, When a cobot pays off]", page());
		tap("Cobot safety");
		assertEquals("zalvolio_sessionevent_details [Cobot safety, Cobots in practice, Event, Time, 14:00 - 14:45, Working next to a robot arm.]", page());
	}

	@Test
	public void speakersListByLetterSearchAndOpenTheirDetailsAndEvents() throws Exception {
		servers.start();
		boot(StartApp.launch());
		tap("Speakers");
		// Each speaker is followed by the exhibitor they belong to, grouped under the speaker's
		// initial.
		assertEquals("Speakers [A, Ada Stone, Acme Tools, B, Ben Hart, Cobalt Robotics, C, Clara Voss, Delta Garden]", page());
		((EditText) main.getTopView().findViewById(R.id.editSearch)).setText("clara");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The search keeps only matching speakers and keeps their letter header.
		assertEquals("Speakers [clara, C, Clara Voss, Delta Garden]", page());
		tap("Clara Voss");
		assertEquals("zalvolio_speaker_details [Clara Voss, Delta Garden, Events, Event, Gardens in the city, About, Landscape architect.]", page());
		// A speaker's event opens the same event details page that the Events lists open.
		tap("Gardens in the city");
		assertEquals("zalvolio_event_details [Gardens in the city, Talks, When and where, Time, 10:00 - 11:00, Location, Outdoor area, Add to calendar, "
				+ "Speakers, Speaker, Clara Voss, About, Green roofs and small gardens.]", page());
	}
}
