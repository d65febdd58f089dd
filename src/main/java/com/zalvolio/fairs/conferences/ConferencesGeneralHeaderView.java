/*
 * Header for the conference detail pages. When it is inflated, it takes the item stored under
 * "DATAITEM" in the activity's var provider and shows that item's name. It also shows a parent
 * name chosen by the item's KIND, using the style-guide colors. Finally, it configures the
 * TopButtons child for that single item.
 */
package com.zalvolio.fairs.conferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;
import com.zalvolio.fairs.general.TopButtons;

import java.util.ArrayList;

public class ConferencesGeneralHeaderView extends LinearLayout
{
	private TextView textName1, textName2;
	private TopButtons topButtons;
	
	public ConferencesGeneralHeaderView(Context context)
	{
		super(context);
	}
	
	public ConferencesGeneralHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		// The item must already be in the var provider when the layout inflates; the page creators
		// in this package store it under this key before showing their pages.
		final DataItem dataItem = (DataItem) MainActivity.getVarProvider(getContext()).get("DATAITEM");
		
		// Name and parent name
		textName1 = (TextView) findViewById(R.id.textName1);
		textName1.setTextColor(StyleGuides.textColor());
		textName1.setText(dataItem.getProperty("NAME"));
		
		textName2 = (TextView) findViewById(R.id.textName2);
		textName2.setTextColor(StyleGuides.textSubcolor());
		// The KIND values matched here are the ones ConferenceTools applies: Subconference,
		// Session and SessionEvent. Any other kind leaves the second line empty.
		String kind = dataItem.getProperty("KIND");
		if(kind.equalsIgnoreCase("Subconference"))
			textName2.setText(dataItem.getProperty("CONFERENCENAME"));
		else if(kind.equalsIgnoreCase("Session"))
			textName2.setText(dataItem.getProperty("SUBCONFERENCE"));
		else if(kind.equalsIgnoreCase("SessionEvent"))
			textName2.setText(dataItem.getProperty("SESSIONTITLE"));
		else
			textName2.setText("");
		
		// Buttons
		ArrayList<PosItem> destinationItems = new ArrayList<PosItem>();
		// The cast requires the item to be a PosItem; this one-element list is what TopButtons
		// receives as its destination items.
		destinationItems.add((PosItem) dataItem);
		
		topButtons = (TopButtons) findViewById(R.id.topButtons);
		
		topButtons.setEnableFavorites(true);
		topButtons.setEnableMap(true);
		topButtons.setEnableNotes(true);
		topButtons.setEnableNavigation(true);
		topButtons.setDataItem(dataItem);
		topButtons.setDestinationItems(destinationItems);
	}
}
