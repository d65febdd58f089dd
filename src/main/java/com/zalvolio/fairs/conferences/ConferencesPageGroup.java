/*
 * Maps page IDs to layouts and titles for the conferences section. "Conferences" and
 * "Subconferences" are matched ignoring case; any other ID yields null for both the view and the
 * title. The subconferences title is the NAME of the item under "DATAITEM" in the activity's var
 * provider, so that item must be stored before the title is requested.
 */
package com.zalvolio.fairs.conferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;

public class ConferencesPageGroup implements IPageGroup
{
	private Context context;
	private LayoutInflater inflater;
	
	public ConferencesPageGroup(Context ct)
	{
		context = ct;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getPage(String pageID)
	{
		View view = null;
		
		if(pageID.equalsIgnoreCase("Conferences"))
			view = inflater.inflate(R.layout.zalvolio_conferences_page, null);
		else if(pageID.equalsIgnoreCase("Subconferences"))
			view = inflater.inflate(R.layout.zalvolio_subconferences_page, null);
		
		return view;
	}
	
	@Override
	public String getPageTitle(String pageID)
	{
		String result = null;
		
		if(pageID.equalsIgnoreCase("Conferences"))
			result = GOinString.getString("ConferencesController.Title");
		else if(pageID.equalsIgnoreCase("Subconferences")) {
			DataItem dataItem = (DataItem) MainActivity.getVarProvider(context).get("DATAITEM");
			result = dataItem.getProperty("NAME");
		}
		
		return result;
	}
}
