/*
 * Shows the detail page for one session event. The item's properties and the item itself go into a
 * new VarProvider, this object is registered as the page's GML event handler, and the activity
 * shows the page. Every handler callback returns false, so this object handles no clicks, page
 * switches or back presses itself.
 */
package com.zalvolio.fairs.conferences;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.IGmlEventHandler;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;

public class SessionEventPageCreator implements IGmlEventHandler
{
	private final DataItem dataItem;
	private final Context context;
	
	public SessionEventPageCreator(Context context, DataItem dataItem)
	{
		this.dataItem = dataItem;
		this.context = context;
	}
	
	private VarProvider createVarProvider(DataItem dataItem)
	{
		final VarProvider varProvider = new VarProvider();
		DataItemTools.addPropertiesToPage(varProvider, dataItem);
		varProvider.put("DATAITEM", dataItem, true);
		
		return varProvider;
	}
	
	public void show()
	{
		String pageID = "zalvolio_sessionevent_details";
		final VarProvider varProvider = createVarProvider(dataItem);
		
		// The context must be the MainActivity; any other context makes this cast throw
		// ClassCastException.
		final MainActivity customLayoutActivity = (MainActivity) context;
		// The handler is registered under the same page ID that is shown next, and this happens
		// before the page is shown.
		customLayoutActivity.getPageEventHandlerContainer().put(pageID, this);
		MainActivity.showPageID(this.context, pageID, varProvider);
	}
	
	@Override
	public boolean gmlElemOnClick(String actionCode, String actionParam, GmlElemBase sender)
	{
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
