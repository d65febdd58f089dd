/*
 * Header of the speaker detail page: it reads the speaker from the page's VarProvider and shows
 * its name, company and the favourites and notes buttons for that item.
 */
package com.zalvolio.fairs.speakers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;
import com.zalvolio.fairs.general.TopButtons;

public class SpeakersHeaderView extends LinearLayout {
	

	public SpeakersHeaderView(Context context) {
		super(context);
	}

	public SpeakersHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private TextView textName;
	private TextView textCompany;
	private TopButtons topButtons;
	
	/**
	 * Turns a null value into "", so a speaker without COMPANY shows an empty line.
	 */
	private static String getSafeString(String val) {
		if (val == null) {
			return "";
		}
		else {
			return val;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// "DATAITEM" is put into the VarProvider by SpeakerPageCreator.createVarProvider before
		// the page is shown, and this view needs it during inflation.
		DataItem dataItem = (DataItem)MainActivity
				.getVarProvider(getContext()).get("DATAITEM");

		
		textName = (TextView)findViewById(R.id.textName);
		
		textName.setText(dataItem.getProperty("NAME"));
		textName.setTextColor(StyleGuides.textColor());

		textCompany = (TextView)findViewById(R.id.textCompany);
		
		textCompany.setText(
				getSafeString(dataItem.getProperty("COMPANY")));
		
		textCompany.setTextColor(StyleGuides.textSubcolor());
		
		topButtons = (TopButtons)findViewById(R.id.topButtons);
		
		topButtons.setEnableFavorites(true);
		topButtons.setEnableNotes(true);
		
		topButtons.setDataItem(dataItem);

	}
	
}
