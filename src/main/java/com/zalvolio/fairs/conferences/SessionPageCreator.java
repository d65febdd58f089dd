/*
 * Shows a session's detail page and lets its event labels open each event. createVarProvider loads
 * the session's events through ConferenceTools, keeps them in the events field and exposes their
 * names as Event1, Event2, and so on. show registers this object as the page's GML handler.
 * gmlElemOnClick maps a clicked active label bound to EVENTn back to index n-1 of events. show
 * must run before any click, since it is what fills events.
 */
package com.zalvolio.fairs.conferences;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItems;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.interfaces.IGmlEventHandler;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

public class SessionPageCreator implements IGmlEventHandler
{
	private final DataItem dataItem;
	private final Context context;
	/**
	 * Filled by createVarProvider and read by onEvent, so the label numbers refer to this exact
	 * array.
	 */
	private PosItems events;
	
	public SessionPageCreator(Context context, DataItem dataItem)
	{
		this.dataItem = dataItem;
		this.context = context;
	}
	
	private VarProvider createVarProvider(DataItem dataItem)
	{
		final VarProvider varProvider = new VarProvider();
		DataItemTools.addPropertiesToPage(varProvider, dataItem);
		varProvider.put("DATAITEM", dataItem, true);
		
		events = ConferenceTools.getEvents(dataItem.getUid());
		// Numbering starts at 1, so the first event goes under "Event1"; gmlElemOnClick subtracts
		// 1 to get back to index 0.
		int eventInd = 1;
		for(DataItem session : events.getItems()) {
			varProvider.put("Event"+eventInd, session.getProperty("NAME"), true);
			eventInd++;
		}
		
		return varProvider;
	}
	
	public void show()
	{
		String pageID = "zalvolio_session_details";
		final VarProvider varProvider = createVarProvider(dataItem);
		
		final MainActivity customLayoutActivity = (MainActivity) context;
		customLayoutActivity.getPageEventHandlerContainer().put(pageID, this);
		MainActivity.showPageID(this.context, pageID, varProvider);
	}
	
	protected void onEvent(int speakerInd) {
		// speakerInd is an index into events; a number past the event count throws
		// ArrayIndexOutOfBoundsException.
		ZalvoLioPagesInflater.showPage(this.context, events.getItems()[speakerInd]);
	}
	
	@Override
	public boolean gmlElemOnClick(String actionCode, String actionParam, GmlElemBase sender) {
		if(sender instanceof GmlElemActiveLabel) {
			GmlElemActiveLabel elemActiveLabel = (GmlElemActiveLabel) sender;
			// Upper-casing lets the binding match "EVENT" whatever its case in the page
			// definition.
			String databinding = elemActiveLabel.getDataBinder().toUpperCase();
			
			if(databinding.startsWith("EVENT"))
			{
				// For example, the binding "Event3" becomes "EVENT3", then "3", then onEvent(2),
				// which opens the third event. A suffix that is not a number makes parseInt throw
				// NumberFormatException.
				String eventIndAsString = databinding.replace("EVENT", "");
				onEvent(Integer.parseInt(eventIndAsString)-1);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean gmlElemSwitchPage(String newPage, GmlElemBase sender)
	{
		return false;
	}
	
	@Override
	public boolean gmlElemBack(Object sender)
	{
		return false;
	}
}
