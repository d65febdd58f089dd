/*
 * Supplies the view and the localized title for the page ID Exhibitors, matched ignoring case;
 * both methods return null for any other ID.
 */
package com.zalvolio.fairs.exhibitors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class ExhibitorsPageGroup  implements IPageGroup {

	private LayoutInflater inflater;
	private Context context;
	
	public ExhibitorsPageGroup(Context ct) {
		context = ct;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getPage(String pageID) {
		// Inflating with no parent returns a newly built view on each call.
		if (pageID.equalsIgnoreCase("Exhibitors"))
			return  inflater.inflate(R.layout.zalvolio_exhibitors_page, null);
		return null;
	}
	
	@Override
	public String getPageTitle(String pageID) {
		if (pageID.equalsIgnoreCase("Exhibitors")) return GOinString.getString("ExhibitorsController.Title");
	    return null;			
	}
}
