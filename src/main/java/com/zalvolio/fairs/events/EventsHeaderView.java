/*
 * Fills the header of the event detail page from the event stored under "DATAITEM" in the
 * activity's var provider, showing its name, its category and a row of top buttons. Favorites and
 * notes are always enabled. Map and navigation are enabled only for a PosItem whose position is
 * valid.
 */
package com.zalvolio.fairs.events;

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
import com.zalvolio.fairs.map.MapTools;

import java.util.ArrayList;

public class EventsHeaderView extends LinearLayout {
	
	// controls
	
		private TextView textName;
		private TextView textCategory;
		private TopButtons topButtons;
	
	// construction
	
		public EventsHeaderView(Context context) {
			super(context);
		}
	
		public EventsHeaderView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	
	// private	
	
		private static String getSafeString(String val) {
			// Used for the category, which may be absent; null becomes an empty string.
			return (val == null) ? "" : val;
		}
	
	// public
	
		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();
			// event name
			DataItem dataItem = (DataItem)MainActivity.getVarProvider(getContext()).get("DATAITEM");
			
			textName = (TextView)findViewById(R.id.textName);
			textName.setText(dataItem.getProperty("NAME"));			
			textName.setTextColor(StyleGuides.textColor());			
			// category
			textCategory = (TextView)findViewById(R.id.textCategory);
			textCategory.setText(getSafeString(dataItem.getProperty("CATEGORY")));
			textCategory.setTextColor(StyleGuides.textSubcolor());
			// favorites, notes and map buttons
			topButtons = (TopButtons)findViewById(R.id.topButtons);
			topButtons.setEnableFavorites(true);
			topButtons.setEnableNotes(true);
			topButtons.setDataItem(dataItem);			
			
			if(dataItem instanceof PosItem) {
				PosItem posItem = (PosItem)dataItem;
				
				if(MapTools.isValidPos(posItem.getPos())) {
					// The navigation target list holds only this event.
					ArrayList<PosItem> destinationItems = new ArrayList<PosItem>();
					destinationItems.add(posItem);
					
					topButtons.setEnableMap(true);
					topButtons.setEnableNavigation(true);
					topButtons.setDestinationItems(destinationItems);	
				}				
			}			
		}
}
