/*
 * Handles clicks on the speaker detail page: a label bound to "EventN" opens the N-th event of the
 * speaker, and every other action is left to the default handling by returning false.
 */
package com.zalvolio.fairs.speakers;

import android.content.Context;

import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItems;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.interfaces.IGmlEventHandler;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

public class SpeakerPageHandler implements IGmlEventHandler {
	private final Context context;
	private final DataItem dataItem;

	public SpeakerPageHandler(Context context, DataItem dataItem) {
		this.dataItem = dataItem;
		this.context = context;
	}

	/**
	 * Reloads the speaker's events on each click and indexes them with the 0-based value; the
	 * order must match the one used when the "EventN" values were put into the VarProvider.
	 */
	protected void onEvent(int eventInd) {
		PosItems events = SpeakerTools.getEvents(
				dataItem.getUid());

		ZalvoLioPagesInflater.showPage(context, events.getItems()[eventInd]);
	}
	
	@Override
	public boolean gmlElemOnClick(
			String actionCode,
			String actionParam,
			GmlElemBase sender) {
		
		if (sender instanceof GmlElemActiveLabel) {
			GmlElemActiveLabel elemActiveLabel = (GmlElemActiveLabel)sender;

			// which event?
			String databinding = elemActiveLabel.getDataBinder().toUpperCase();
			
			// Matching is done on the upper-cased binding, so "Event2" becomes "EVENT2", then "2",
			// and the event at index 1 is opened.
			if (databinding.startsWith("EVENT")) {
				String eventIndAsString = databinding.replace("EVENT", "");
			
				onEvent(Integer.parseInt(eventIndAsString) - 1);
				
				return true;
				
			}

		}
		
		return false;
		
	}

	@Override
	public boolean gmlElemSwitchPage(String newPage, GmlElemBase sender) {
		return false;
	}

	@Override
	public boolean gmlElemBack(Object sender) {
		return false;
	}
	
}
