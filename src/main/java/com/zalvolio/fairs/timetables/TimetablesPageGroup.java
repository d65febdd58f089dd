/*
 * Supplies the timetables page to the page system. Both methods answer only for the page ID
 * Timetables, compared ignoring case, and return null for any other ID.
 */
package com.zalvolio.fairs.timetables;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class TimetablesPageGroup implements IPageGroup {

	private LayoutInflater inflater;
	private Context context;

	public TimetablesPageGroup(Context ct) {
		context = ct;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	
	@Override
	public View getPage(String pageID) {
		// Inflates a new view with no parent on each call.
		return pageID.equalsIgnoreCase("Timetables") ? 
			inflater.inflate(R.layout.zalvolio_timetables_page, null) :
			null;
	}

	@Override
	public String getPageTitle(String pageID) {
		return pageID.equalsIgnoreCase("Timetables") ? 
			GOinString.getString("TravelConnectionsController.Title") :
			null;
	}

}
