/*
 * Prepares the event detail page. It fills a VarProvider with the event's properties, the event
 * itself and its speaker names, registers an EventPageHandler for the page ID, and then asks
 * MainActivity to show that page.
 */
package com.zalvolio.fairs.events;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;

public class EventPageCreator {

	// private
	
		private final DataItem dataItem;
		private final Context context;
	
	public EventPageCreator(Context context, DataItem dataItem) {
		this.dataItem = dataItem;
		this.context = context;
	}	

	// static
	
		public static VarProvider createVarProvider(DataItem dataItem) {
			VarProvider varProvider = new VarProvider();		
			DataItemTools.addPropertiesToPage(varProvider, dataItem);
			// EventsHeaderView and EventTools.addToCalendar read the event back from this
			// "DATAITEM" key.
			varProvider.put("DATAITEM", dataItem, true);

			// add speaker
			DataItems speakers = EventTools.getSpeakers(dataItem.getUid());
			// Keys are 1-based, e.g. three speakers give Speaker1, Speaker2 and Speaker3, which
			// match the bindings EventPageHandler parses.
			int speakerInd = 1;
			for (DataItem speaker : speakers.getItems()) {
				varProvider.put("Speaker"+ speakerInd, speaker.getProperty("NAME"), true);
				speakerInd++;
			}
			return varProvider;
		}
		
	
	// public	
	
		public void show() {
			String pageID = "zalvolio_event_details";
			VarProvider varProvider = createVarProvider(dataItem);
			// The context must be a MainActivity, otherwise the cast throws.
			MainActivity customLayoutActivity = (MainActivity)context;
			// The handler is registered before the page is shown, so taps on the page reach this
			// event's handler.
			customLayoutActivity.getPageEventHandlerContainer().put(pageID, new EventPageHandler(context, dataItem));
			MainActivity.showPageID(context, pageID, varProvider);
		}
	
}
