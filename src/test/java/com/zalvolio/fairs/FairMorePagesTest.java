package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.notes.NoteTools;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The fair's list and detail pages, each tapped through from the Guide of the sample fair:
 * POIs, travel connections and departures, favourites and notes, news, videos, the More pages, the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FairMorePagesTest extends FairBoot {

	@Before
	public void startTheApp() throws Exception {
		servers.start();
		boot(StartApp.launch());
	}

	/** The texts of a view's visible text views, joined. */
	private static String text(View view) {
		return String.join("|", StartApp.texts(view, new ArrayList<String>()));
	}

	/** Taps the visible button or label of the top page that shows the text. */
	private void tap(String label) {
		View found = find(main.getTopView(), label);
		assertTrue(label, found != null);
		found.performClick();
	}

	private static View find(View view, String label) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The top page's list: its rows' texts, once it shows them within the time. */
	private List<String> rows(int listID) throws InterruptedException {
		ListView list = (ListView) main.getTopView().findViewById(listID);
		List<String> rows = new ArrayList<String>();
		StartApp.idleUntil(() -> list.getAdapter().getCount() > 1, 5000);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(text(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** Taps the (last: a group's title comes before its rows) row of the top page's list that shows the text. */
	private void tapRow(int listID, String row) throws InterruptedException {
		int index = rows(listID).lastIndexOf(row);
		assertTrue(row, index >= 0);
		ListView list = (ListView) main.getTopView().findViewById(listID);
		if (listID == R.id.listItems)
			list.performItemClick(null, index, index);
		else {
			// a GML row, or its button
			View view = list.getAdapter().getView(index, null, list);
			View button = view.findViewById(R.id.buttonAction);
			(button != null ? button : view).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the button of the top page's top buttons that is labelled with the text. */
	private void topButton(String label) {
		View found = find(main.getTopView(), label);
		assertTrue(label, found != null);
		((View) found.getParent()).findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String title() {
		return main.getTitleBar().getTitle().toString();
	}

	@Test
	public void poiCategoriesNewsAndVideosOpenTheirItems() throws Exception {
		// categories by name, their points (unnamed ones under the category's name), a point's action sheet
		tap("Points of interest");
		assertEquals("[Information, Restaurant]", rows(R.id.listItems).toString());
		tapRow(R.id.listItems, "Information");
		assertEquals("Information", title());
		assertEquals("[Information|Outdoor area, Lost and found|Hall B]", rows(R.id.listItems).toString());
		tapRow(R.id.listItems, "Lost and found|Hall B");
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Show in map|Navigate there", sheet.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "|" + sheet.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		sheet.dismiss();
		main.findViewById(R.id.buttonHome).performClick();

		// the server's news, a news item's details page
		tap("News");
		assertEquals("[Doors open at 9|02.03.2026, Shuttle to Fair Station|01.03.2026]", rows(R.id.listItems).toString());
		tapRow(R.id.listItems, "Shuttle to Fair Station|01.03.2026");
		assertEquals("[Shuttle to Fair Station, , , Date|01.03.2026, , Free buses run every 10 minutes., ]", rows(R.id.listPageItems).toString());
		main.findViewById(R.id.buttonHome).performClick();

		// the channel's videos, each opening its own URL
		tap("YouTube");
		assertEquals("[Sample Fair in 60 seconds|A walk through both halls., Cobot workshop|Highlights of the robot arm workshop.]", rows(R.id.listItems).toString());
		tapRow(R.id.listItems, "Cobot workshop|Highlights of the robot arm workshop.");
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.youtube.example/watch?v=cobot", video.getAction() + " " + video.getDataString());
	}

	@Test
	public void travelConnectionsShowTheStationsDeparturesAndTheirStopsOrTheFailedRow() throws Exception {
		tap("Travel connections");
		assertEquals("[Central Station, Fair Station]", rows(R.id.listItems).toString());
		tapRow(R.id.listItems, "Central Station");
		assertEquals("[RE 4711|Airport|10:12, S 8|Old Town|10:15]", rows(R.id.listItems).toString());
		tapRow(R.id.listItems, "RE 4711|Airport|10:12");
		assertEquals("Departure", title());
		assertEquals("[Train, , Train|RE 4711, , To|Airport, , Departs|10:12, , Stops, , 10:20|Fair Station, , 10:41|Airport, ]",
				rows(R.id.listPageItems).toString());
		main.getTitleBar().getBackButton().performClick();
		main.getTitleBar().getBackButton().performClick();
		// no server: the loading row turns into the failed one
		servers.stop();
		tapRow(R.id.listItems, "Fair Station");
		ListView list = (ListView) main.getTopView().findViewById(R.id.listItems);
		assertTrue(StartApp.idleUntil(() -> ((ZalvoLioTableItem) list.getAdapter().getItem(0)).itemKind == ZalvoLioTableItemKind.Failed, 10000));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void favouritesOpenTheirItemsAndANoteIsEditedStoredAndSent() throws Exception {
		// a news item made a favourite beside the highlighted exhibitor: a section each, and a tap opens the item
		tap("News");
		tapRow(R.id.listItems, "Doors open at 9|02.03.2026");
		topButton("Favourite");
		main.findViewById(R.id.buttonHome).performClick();
		tap("Favourites");
		assertEquals("[Exhibitors, Acme Tools|Hall A, stand A10|Dist. -, News, Doors open at 9|02.03.2026]", rows(R.id.listItems).toString());
		tapRow(R.id.listItems, "Doors open at 9|02.03.2026");
		assertEquals("News", title());
		main.getTitleBar().getBackButton().performClick();
		tapRow(R.id.listItems, "Acme Tools|Hall A, stand A10|Dist. -");
		assertEquals("Exhibitor", title());
		DataItem acme = (DataItem) main.getVarProvider().get("DATAITEM");
		topButton("Notes");
		assertEquals("[Note, , Note, , Send note]", rows(R.id.listPageItems).toString());
		tapRow(R.id.listPageItems, "Note");
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("Ask for a quote");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Note, , Note|Ask for a quote, , Send note]", rows(R.id.listPageItems).toString());
		DataItem note = NoteTools.getNoteForLinkedObject(acme);
		assertEquals("Ask for a quote", note.getProperty("NAME"));
		tapRow(R.id.listPageItems, "Send note");
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND + " text/plain", mail.getAction() + " " + mail.getType());
		assertEquals("Ausstellername: Acme Tools\nHalle: A\nStand: A10\nNotiz: Ask for a quote", mail.getStringExtra(Intent.EXTRA_TEXT));
		// the note is a favourite, but the favourites page hides it
		main.findViewById(R.id.buttonHome).performClick();
		tap("Favourites");
		assertEquals("[Exhibitors, Acme Tools|Hall A, stand A10|Dist. -, News, Doors open at 9|02.03.2026]", rows(R.id.listItems).toString());
	}

	@Test
	public void morePagesAndTheTitleBarsBackAndHome() throws Exception {
		tap("More");
		assertEquals("[Update, Fair website, Imprint, Info]", rows(R.id.listItems).toString());
		tapRow(R.id.listItems, "Info");
		assertEquals("Info", title());
		assertEquals("http://www.samplefair.example/info", shadowOf((WebView) main.getTopView().findViewById(R.id.webView)).getLastLoadedUrl());
		main.getTitleBar().getBackButton().performClick();
		tapRow(R.id.listItems, "Update");
		assertEquals("Back|More|Home|The fair data is up to date.", text(main.getTopView()));
		main.getTitleBar().getBackButton().performClick();
		assertEquals("More", title());
		main.getTitleBar().getBackButton().performClick();
		assertEquals("Guide", main.getTopView().getTag());
		tap("Mobile site");
		assertEquals("http://m.samplefair.example/", shadowOf((WebView) main.getTopView().findViewById(R.id.webView)).getLastLoadedUrl());
		main.findViewById(R.id.buttonHome).performClick();
		assertEquals("Guide", main.getTopView().getTag());
	}
}
