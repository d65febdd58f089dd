/*
 * Opens the speaker detail page. createVarProvider puts the speaker's properties, the item itself
 * under "DATAITEM", and the names of its events into a VarProvider; show registers a
 * SpeakerPageHandler for the page ID and then shows the page with those values.
 */
package com.zalvolio.fairs.speakers;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;

public class SpeakerPageCreator {

	private final Context context;
	private final DataItem dataItem;

	public SpeakerPageCreator(Context context, DataItem dataItem) {
		this.dataItem = dataItem;
		this.context = context;
	}

	protected void initFavButton() {
	}

	/**
	 * Event names are stored under keys numbered from 1 in the order getEvents returns them, such
	 * as "Event1" and "Event2"; SpeakerPageHandler subtracts 1 from this number to find the event
	 * again.
	 */
	public static VarProvider createVarProvider(DataItem dataItem) {
		VarProvider varProvider = new VarProvider();
		DataItemTools.addPropertiesToPage(varProvider, dataItem);
		varProvider.put("DATAITEM", dataItem, true);
				
		PosItems events = SpeakerTools.getEvents(
				dataItem.getUid());
		
		int eventInd = 1;
		
		for (PosItem event : events.getItems()) {
			varProvider.put(
					"Event"  +eventInd, 
					event.getProperty("NAME"), 
					false);
			
			eventInd ++;
		}

		return varProvider;
	}
	
	public void show() {

		String pageID = "zalvolio_speaker_details";

		VarProvider varProvider = createVarProvider(dataItem);

		MainActivity customLayoutActivity =
				(MainActivity)context;

		// The handler is registered under the page ID before the page is shown, so clicks on that
		// page reach it.
		customLayoutActivity
			.getPageEventHandlerContainer()
			.put(pageID, 
					new SpeakerPageHandler(context, dataItem));

		MainActivity.showPageID(context, pageID, varProvider);

		initFavButton();

	}
	 
}
