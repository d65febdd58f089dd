/*
 * Handles taps on the event detail page. Active labels bound to "SpeakerN" open that speaker's
 * page, and a label bound to "LOCATION" opens a location action sheet for the event.
 */
package com.zalvolio.fairs.events;

import android.content.Context;

import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.PosItem;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.interfaces.IGmlEventHandler;
import com.zalvolio.fairs.general.SelectActionSheet;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

public class EventPageHandler implements IGmlEventHandler {
	private final DataItem dataItem;
	private final Context context;
	
	public EventPageHandler(Context context, DataItem dataItem) {
		this.dataItem = dataItem;
		this.context = context;
	}	
	
	protected void onSpeaker(int speakerInd) {
		// The speaker list is loaded again on each tap rather than cached.
		DataItems speakers = EventTools.getSpeakers(dataItem.getUid());
		// An index past the end of the list does nothing.
		if(speakerInd < speakers.getItems().length) {
			ZalvoLioPagesInflater.showPage(context, speakers.getItems()[speakerInd]);
		}		
	}
	
	protected void onLocation() {
		// Requires the event to be a PosItem; otherwise the cast throws.
		SelectActionSheet selectActionSheet = new SelectActionSheet((PosItem)dataItem);
		selectActionSheet.show(context);
	}

	@Override
	public boolean gmlElemOnClick(String actionCode, String actionParam, GmlElemBase sender) {
		if( sender instanceof GmlElemActiveLabel ) {			
			GmlElemActiveLabel elemActiveLabel = (GmlElemActiveLabel)sender;			
			// Upper-casing makes the prefix check case-insensitive, e.g. "Speaker2" becomes
			// "SPEAKER2".
			String databinding = elemActiveLabel.getDataBinder().toUpperCase();
			
			if(databinding.startsWith("SPEAKER")) {
				try {
					// "SPEAKER2" leaves "2", which gives index 1, the second speaker. A binding
					// with no number leaves an empty string, so parseInt throws and the tap is
					// ignored, yet it is still reported as handled.
					String speakerIndAsString = databinding.replace("SPEAKER", "");						
					onSpeaker(Integer.parseInt(speakerIndAsString)-1);
				}
				catch(NumberFormatException ne) { }					
				return true;
			}			
			else if(databinding.equalsIgnoreCase("LOCATION")) {
				// After opening the sheet, control falls through and the method returns false.
				onLocation();				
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
