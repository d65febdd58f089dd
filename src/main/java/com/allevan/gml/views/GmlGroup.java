/*
 * A LinearLayout group container whose title is shown in a child TextView, or hidden when there is
 * no title.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.R;

public class GmlGroup extends LinearLayout {
		
	public GmlGroup(Context c) {
		super(c);
	}
	
	public GmlGroup(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public void setTitle(String title) {
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		if (textViewTitle!=null) {
			// A null or empty title sets the view to GONE so it takes no space. A later non-empty
			// title sets the text but does not make the view visible again.
			if (title != null && title.length() != 0)
				textViewTitle.setText(title);
			else
				textViewTitle.setVisibility(View.GONE);
		}
	}

}
