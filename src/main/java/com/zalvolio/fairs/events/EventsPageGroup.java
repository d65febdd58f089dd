/*
 * Maps the page IDs "EventDays" and "Events", compared case-insensitively, to their layouts and
 * titles.
 */
package com.zalvolio.fairs.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;

public class EventsPageGroup implements IPageGroup {
	// private
	
	private Context context;
	private LayoutInflater inflater;
		
	// construction
	
	public EventsPageGroup(Context ct) {
		context = ct;
		// The inflater is fetched once and reused for every page.
		inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);	
	}

	// IPageGroup
		
	@Override
	public View getPage(String pageID) {
		View view = null;
		
		if(pageID.equalsIgnoreCase("EventDays")) {
			view = inflater.inflate(R.layout.zalvolio_eventdays_page, null);		
		}
		else if(pageID.equalsIgnoreCase("Events")) {
			view = inflater.inflate(R.layout.zalvolio_events_page, null);		
		}	
		
		// Unknown page IDs yield null.
		return view;
	}
	
	@Override
	public String getPageTitle(String pageID) {
		// The Events title is the NAME of the item stored under "DATAITEM"; unknown IDs get a null
		// title.
		return pageID.equalsIgnoreCase("EventDays") ? 
			GOinString.getString("EventDaysController.Title") : 
			pageID.equalsIgnoreCase("Events") ?
				 ((DataItem)MainActivity.getVarProvider(context).get("DATAITEM")).getProperty("NAME") :
			null;
	}

}
