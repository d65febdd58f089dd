/*
 * Paints a page and its item list with the style-guide background after the library inflates the
 * page.
 */
package com.zalvolio.fairs.gml;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;

public class GmlPage extends com.allevan.gml.views.GmlPage {
	public GmlPage(Context context) {
		super(context);
	}

	public GmlPage(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		setBackgroundColor(StyleGuides.backgroundColor());
		ListView listPageItems = (ListView) findViewById(R.id.listPageItems);
		listPageItems.setBackgroundColor(StyleGuides.backgroundColor());
		// Matching the cache colour hint to the background keeps the list's scroll drawing the
		// same colour as the page.
		listPageItems.setCacheColorHint(StyleGuides.backgroundColor());
	}
}
