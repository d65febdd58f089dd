/*
 * Title bar layout whose title text and back button are child views, looked up by ID on each call.
 */
package com.allevan.controls.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.R;

public class NavigationTitleBar extends LinearLayout {

	public NavigationTitleBar(Context context) {
		super(context);
	}

	public NavigationTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Without a textViewTitle child, setting does nothing and getTitle returns an empty string;
	 * getBackButton returns null when the button is absent.
	 */
	public void setTitle(String title) {
		TextView textTitel = (TextView) findViewById(R.id.textViewTitle);
		if (textTitel != null) {
			textTitel.setText(title);
		}

	}

	public CharSequence getTitle() {
		TextView textTitel = (TextView) findViewById(R.id.textViewTitle);

		return (textTitel != null ? textTitel.getText() : "");
	}
	

	public Button getBackButton() {
		return (Button) findViewById(R.id.buttonBack);
	}

}
