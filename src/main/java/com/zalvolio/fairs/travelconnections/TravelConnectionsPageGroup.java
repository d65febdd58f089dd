/*
 * Supplies the travel connections page to the page system. Both methods answer only for the page
 * ID TravelConnections, compared ignoring case, and return null for any other ID.
 */
package com.zalvolio.fairs.travelconnections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class TravelConnectionsPageGroup implements IPageGroup {

	private LayoutInflater inflater;
	private Context context;

	public TravelConnectionsPageGroup(Context ct) {
		context = ct;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	
	@Override
	public View getPage(String pageID) {
		// Inflates a new view with no parent on each call.
		return pageID.equalsIgnoreCase("TravelConnections") ? 
			inflater.inflate(R.layout.zalvolio_travelconnections_page, null) :
			null;
	}

	@Override
	public String getPageTitle(String pageID) {
		return pageID.equalsIgnoreCase("TravelConnections") ? 
			GOinString.getString("TravelConnectionsController.Title") :
			null;
	}

}
