/*
 * Robolectric tests that GML page files in the Pages bundle of location 7 are turned by
 * GmlPageGroup into list rows of a CustomLayoutActivity, with their text bound to VarProvider
 * variables. setUp writes two page files, fills the variables and registers the page group with a
 * stream provider for the Pages bundle. Tests switch pages with gmlElemSwitchPage, then read the
 * rows through rows and rowTexts, which idle the main looper and build each row view afresh. The
 * title bar gives the page title, and its back button goes back to the previous page.
 */
package com.allevan.gml;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.VarProvider;
import com.allevan.controls.customlayout.CustomLayoutActivity;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.views.GmlFileInputStreamProvider;
import com.allevan.gml.views.GmlInflater;
import com.allevan.gml.views.GmlPageGroup;
import com.allevan.interfaces.IGmlElementInflater;
import com.allevan.interfaces.IVarProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GmlJobsTest {
	private CustomLayoutActivity activity;

	/**
	 * Detail page: two contact rows shown only when their variable has a value, a link to page
	 * "more", and a description bound to DESCRIPTION.
	 */
	private static final String DETAIL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<page id=\"detail\" title=\"Exhibitor\">\n"
			+ " <group title=\"Contact\">\n"
			+ "  <element style=\"active_label_text\" condition=\"PHONE\"><label>Phone</label><text databinding=\"PHONE\"/></element>\n"
			+ "  <element style=\"active_label_text\" condition=\"FAX\"><label>Fax</label><text databinding=\"FAX\"/></element>\n"
			+ "  <element style=\"link\"><text>More</text><onclick pageid=\"more\"/></element>\n"
			+ " </group>\n"
			+ " <group title=\"About\">\n"
			+ "  <element style=\"description\" condition=\"DESCRIPTION\"><text databinding=\"DESCRIPTION\"/></element>\n"
			+ " </group>\n"
			+ "</page>\n";
	private static final String MORE = "<page id=\"more\" title=\"More\"><group title=\"Info\">"
			+ "<element style=\"description\"><text>Second page</text></element></group></page>";

	/** Wires the pages bundle as MainActivity.initPageGroups does; MainActivity's custom views are not used here. */
	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(CustomLayoutActivity.class).setup().get();
		File root = activity.getFilesDir();
		GOinGlobalData.getInstance().setRootDir(root);
		GOinFileDirs.getInstance().setRootDir(root);
		GOinGlobalData.getInstance().setActiveLocationID(7);
		File pages = new File(GOinFileDirs.getInstance().getLocationDir(7), "Pages");
		pages.mkdirs();
		write(new File(pages, "detail.xml"), DETAIL);
		write(new File(pages, "more.xml"), MORE);

		// PHONE and DESCRIPTION get values but FAX does not, so the Fax element's condition finds
		// no value.
		VarProvider varProvider = new VarProvider();
		varProvider.put("PHONE", "0221 123", false);
		varProvider.put("DESCRIPTION", "A fair stand", false);
		GmlFileInputStreamProvider streamProvider = new GmlFileInputStreamProvider();
		streamProvider.setBundleName("Pages");
		// The extra element inflater declines every element and never creates a view.
		GmlPageGroup pageGroup = new GmlPageGroup(new GmlInflater(activity, activity, varProvider, new IGmlElementInflater() {
			public boolean supportsView(GmlElemBase elem) { return false; }
			public View createView(IVarProvider vp, GmlElemBase elem) { return null; }
		}));
		pageGroup.registerStreamProvider(streamProvider);
		activity.addPageGroup(pageGroup);
	}

	private static void write(File f, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Joins the texts of a view tree depth-first, adding "|" only between two non-empty parts, so
	 * empty TextViews and spacer views add nothing: "Phone" and "0221 123" give "Phone|0221 123".
	 * A view that is neither a TextView nor a ViewGroup gives "".
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				s += (s.length() > 0 && t.length() > 0 ? "|" : "") + t;
			}
		return s;
	}

	/**
	 * Idles the main looper first so the posted page switch is done, then builds every row with a
	 * null convertView.
	 */
	private ArrayList<View> rows() {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.getTopView().findViewById(R.id.listPageItems);
		ListAdapter adapter = list.getAdapter();
		ArrayList<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	private ArrayList<String> rowTexts() {
		ArrayList<String> result = new ArrayList<String>();
		for (View row : rows())
			result.add(texts(row));
		return result;
	}

	@Test
	public void pageFileIsShownAsRowsAndARowWithoutItsVariableIsHidden() {
		activity.gmlElemSwitchPage("detail", null);

		assertEquals("Exhibitor", activity.getTitleBar().getTitle().toString());
		// Each group title and each shown element is followed by a row with no text; there is no
		// Fax row, which leaves 10 rows.
		assertEquals(Arrays.asList("Contact", "", "Phone|0221 123", "", "More", "",
				"About", "", "A fair stand", ""), rowTexts());
	}

	@Test
	public void linkSwitchesToItsPageAndBackReturnsWithTheTitle() {
		activity.gmlElemSwitchPage("detail", null);
		// Row 4 is the "More" link in the row list of the detail page.
		rows().get(4).performClick();

		assertEquals("More", activity.getTitleBar().getTitle().toString());
		assertEquals(Arrays.asList("Info", "", "Second page", ""), rowTexts());

		activity.getTitleBar().getBackButton().performClick();
		assertEquals("Exhibitor", activity.getTitleBar().getTitle().toString());
		// After going back, row 2 again shows the bound phone number, so the detail page was
		// rebuilt with its variables.
		assertEquals("Phone|0221 123", rowTexts().get(2));
	}
}
