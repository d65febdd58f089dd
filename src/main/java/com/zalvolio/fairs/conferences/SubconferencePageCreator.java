/*
 * Shows a subconference's detail page and lets its session labels open each session.
 * createVarProvider loads the subconference's sessions through ConferenceTools, keeps them in the
 * sessions field and exposes their names as Session1, Session2, and so on. show registers this
 * object as the page's GML handler. gmlElemOnClick maps a clicked active label bound to SESSIONn
 * back to index n-1 of sessions. show must run first, since it is what fills sessions.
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

public class SubconferencePageCreator implements IGmlEventHandler
{
	private final DataItem dataItem;
	private final Context context;
	/**
	 * Set by createVarProvider and indexed by onSession; label numbers refer to positions in this
	 * array.
	 */
	private PosItems sessions;
	
	public SubconferencePageCreator(Context context, DataItem dataItem)
	{
		this.dataItem = dataItem;
		this.context = context;
	}
	
	private VarProvider createVarProvider(DataItem dataItem)
	{
		final VarProvider varProvider = new VarProvider();
		DataItemTools.addPropertiesToPage(varProvider, dataItem);
		varProvider.put("DATAITEM", dataItem, true);
		
		sessions = ConferenceTools.getSessions(dataItem.getUid());
		// Numbering starts at 1, so the first session is stored as "Session1", matching the
		// subtraction of 1 in gmlElemOnClick.
		int sessionInd = 1;
		for(DataItem session : sessions.getItems()) {
			varProvider.put("Session"+sessionInd, session.getProperty("NAME"), true);
			sessionInd++;
		}
		
		return varProvider;
	}
	
	public void show()
	{
		String pageID = "zalvolio_subconference_details";
		final VarProvider varProvider = createVarProvider(dataItem);
		
		final MainActivity customLayoutActivity = (MainActivity) context;
		customLayoutActivity.getPageEventHandlerContainer().put(pageID, this);
		MainActivity.showPageID(this.context, pageID, varProvider);
	}
	
	protected void onSession(int speakerInd) {
		// speakerInd is an index into sessions; a value at or past the session count throws
		// ArrayIndexOutOfBoundsException.
		ZalvoLioPagesInflater.showPage(this.context, sessions.getItems()[speakerInd]);
	}
	
	@Override
	public boolean gmlElemOnClick(String actionCode, String actionParam, GmlElemBase sender) {
		if(sender instanceof GmlElemActiveLabel) {
			GmlElemActiveLabel elemActiveLabel = (GmlElemActiveLabel) sender;
			// Upper-casing makes the prefix test independent of the binding's case in the page
			// definition.
			String databinding = elemActiveLabel.getDataBinder().toUpperCase();
			
			if(databinding.startsWith("SESSION"))
			{
				// For example, the binding "Session2" becomes "SESSION2", then "2", then
				// onSession(1), which opens the second session. A suffix that is not a number
				// makes parseInt throw NumberFormatException.
				String sessionIndAsString = databinding.replace("SESSION", "");
				onSession(Integer.parseInt(sessionIndAsString)-1);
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
