/*
 * Applies the style-guide text colour to a group's title and the background colour to the group
 * after the library inflates it.
 */
package com.zalvolio.fairs.gml;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;

public class GmlGroup extends com.allevan.gml.views.GmlGroup {
	public GmlGroup(Context context) {
		super(context);
	}

	public GmlGroup(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after super.onFinishInflate, so the title view from the inflated layout is already
		// present here.
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setTextColor(StyleGuides.textColor());
		setBackgroundColor(StyleGuides.backgroundColor());
	}
}
