/*
 * Supplies the position-selection page to the page framework: the ID "SetPosition" (any case)
 * inflates its layout and gets a fixed English title, and any other ID gets null from both
 * methods.
 */
package com.zalvolio.fairs.setposition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class SetPositionPageGroup implements IPageGroup {

	private Context context;
	private LayoutInflater inflater;

	public SetPositionPageGroup(Context ct) {
		this.context = ct;
	    inflater = (LayoutInflater) context.getSystemService
	      (Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getPage(String pageID) {
		
		if (pageID.equalsIgnoreCase("SetPosition")) {
			return inflater.inflate(R.layout.zalvolio_setposition_page, null);
		} 
		else {
			return null;
		}

		
	}

	@Override
	public String getPageTitle(String pageID) {
		if (pageID.equalsIgnoreCase("SetPosition")) {
			return "Select position";
		} 
		else {
			return null;
		}
	}

}
