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
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.GeoRef;
import com.allevan.dataitems.PosItem;
import com.calterix.android.maps.MyLocation;
import com.zalvolio.fairs.advertisement.GuideAdvertisementView;
import com.zalvolio.fairs.favorites.FavoritesTools;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.GPSConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide and the list and detail pages (issue 12, jobs 1-8), each through MainActivity booted on the sample fair,
 * tapped as a user would: the Guide's buttons and banner, exhibitors, exhibitor details, stands, products, events,
 * conferences and speakers.
 */
@RunWith(RobolectricTestRunner.class)
public class FairPagesTest extends FairBoot {

	/** The top page's texts; a list shows those of its rows. */
	private List<String> texts() {
		return texts(main.getTopView(), new ArrayList<String>());
	}

	private static List<String> texts(View view, List<String> texts) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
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
		assertTrue(text, tap(main.getTopView(), text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean tap(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return false;
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (list.getOnItemClickListener() == null ? tap(row, text)
						: StartApp.texts(row, new ArrayList<String>()).contains(text) && list.performItemClick(row, i, i))
					return true;
			}
		} else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (v.hasOnClickListeners())
					return v.performClick();
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (tap(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/** The row of the top page's list that shows the text, as its adapter makes it. */
	private View row(String text) {
		ListView list = (ListView) main.getTopView().findViewById(R.id.listItems);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (StartApp.texts(row, new ArrayList<String>()).contains(text))
				return row;
		}
		throw new AssertionError(text);
	}

	/** The texts the top page shows below its title bar (Back, title, Home). */
	private String page() {
		List<String> texts = texts();
		return main.getTopView().getTag() + " " + texts.subList(3, texts.size());
	}

	private void back() {
		main.getTitleBar().getBackButton().performClick();
	}

	@Test
	public void guideButtonsOpenTheirPagesAndTheBannerRotatesAndOpensItsUrlOrItsExhibitor() throws Exception {
		Robolectric.setupContentProvider(MainActivityJobsTest.Contacts.class, ContactsContract.AUTHORITY);
		servers.start();
		boot(StartApp.launch());
		String[][] pages = { { "Exhibitors", "ExhibitorsGuide" }, { "Events", "EventDays" }, { "Conferences", "Conferences" }, { "Map", "Map" },
				{ "Speakers", "Speakers" }, { "Travel connections", "TravelConnections" }, { "Points of interest", "POICategories" },
				{ "Favourites", "Favorites" }, { "News", "News" }, { "YouTube", "YouTube" }, { "Buddyfinder", "BuddyFinder" },
				{ "Mobile site", "MobileURL" }, { "More", "More" } };
		for (String[] page : pages) {
			tap(page[0]);
			assertEquals(page[0], page[1], main.getTopView().getTag());
			back();
		}
		assertEquals("Guide", main.getTopView().getTag());

		// the first advertisement opens its URL; after its 3 s the second shows and opens its exhibitor
		GuideAdvertisementView banner = (GuideAdvertisementView) main.findViewById(R.id.advertisement);
		Bitmap first = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		banner.performClick();
		Intent url = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.acme.example/offer", url.getAction() + " " + url.getDataString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNotSame(first, ((BitmapDrawable) banner.getDrawable()).getBitmap());
		banner.performClick();
		assertEquals("zalvolio_exhibitor_details", main.getTopView().getTag());
		assertEquals("Cobalt Robotics", texts().get(3));
	}

	@Test
	public void exhibitorsListByLetterDistanceAndHallSearchesAndStars() throws Exception {
		servers.start();
		boot(StartApp.launch());
		// no position yet (an earlier test's process may have set one)
		Locator.getInstance().setMyLocation(null, false);
		tap("Exhibitors");
		tap("Exhibitors");
		assertEquals("Exhibitors [A-Z, Distance, Hall, A, Acme Tools, Hall A, stand A10, Dist. -, B, Bolt & Nut Ltd, Hall A, stand A12, Dist. -, "
				+ "C, Cobalt Robotics, Hall B, stand B20, Dist. -, D, Delta Garden, Outdoor area, stand O1, Dist. -]", page());
		// a tag, a city
		EditText search = (EditText) main.getTopView().findViewById(R.id.editSearch);
		search.setText("robots");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Exhibitors [A-Z, Distance, Hall, robots, C, Cobalt Robotics, Hall B, stand B20, Dist. -]", page());
		search.setText("graz");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Exhibitors [A-Z, Distance, Hall, graz, D, Delta Garden, Outdoor area, stand O1, Dist. -]", page());
		search.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// at stand B20 upstairs in hall B: Cobalt there, Bolt's B05 next, then Delta outside, Acme in hall A
		PosItem b20 = (PosItem) GOinGlobalData.getInstance().getPosItems("STANDS").getItemByUID(servers.fair.uid("standB20"));
		GeoRef here = GPSConverter.metersToLatLong(b20);
		Locator.getInstance().setMyLocation(new MyLocation(here.getLatitude(), here.getLongitude(), 1, 20.0, true), false);
		tap("Distance");
		assertEquals("Exhibitors [A-Z, Distance, Hall, Cobalt Robotics, Hall B, stand B20, Dist. 0m, Bolt & Nut Ltd, Hall A, stand A12, Dist. 55m, "
				+ "Delta Garden, Outdoor area, stand O1, Dist. 87m, Acme Tools, Hall A, stand A10, Dist. 150m]", page());

		tap("Hall");
		AlertDialog halls = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(halls).clickOnItem(1);
		assertEquals("Exhibitors [A-Z, Distance, Hall, C, Cobalt Robotics, Hall B, stand B20, Dist. 0m]", page());

		// Bolt's star makes it a favourite and back (Acme is one as the fair highlights it)
		DataItem bolt = GOinGlobalData.getInstance().getDataItems("EXHIBITORS").getItemByUID(servers.fair.uid("bolt"));
		assertTrue(FavoritesTools.isFavDataItem(GOinGlobalData.getInstance().getDataItems("EXHIBITORS").getItemByUID(servers.fair.uid("acme"))));
		back();
		tap("Exhibitors");
		row("Bolt & Nut Ltd").findViewById(R.id.imageFavorites).performClick();
		assertTrue(FavoritesTools.isFavDataItem(bolt));
		row("Bolt & Nut Ltd").findViewById(R.id.imageFavorites).performClick();
		assertFalse(FavoritesTools.isFavDataItem(bolt));
	}

}
