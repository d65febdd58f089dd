package com.zalvolio.fairs.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

/**
 * Maps the page IDs of the More section to freshly inflated layouts and to their titles. IDs are
 * compared case-insensitively, and any ID not listed gets null from both methods.
 */
public class MorePageGroup implements IPageGroup {
	private Context context;
	private LayoutInflater inflater;
	
	public MorePageGroup(Context ct) {
		context = ct;
		// The inflater is fetched once from the context and reused for every getPage call.
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Each call inflates a new view with no parent, so the caller attaches it. pageID must not be
	 * null, because equalsIgnoreCase is called on it.
	 */
	public View getPage(String pageID) {
		View view = null;
		if (pageID.equalsIgnoreCase("More")) {
			view = inflater.inflate(R.layout.zalvolio_more_page, null);
		} else 
		if (pageID.equalsIgnoreCase("Info")) {
			view = inflater.inflate(R.layout.zalvolio_info_page, null);
		} else 
		if (pageID.equalsIgnoreCase("MobileURL")) {
			view = inflater.inflate(R.layout.zalvolio_mobile_url_page, null);
		} else 
		if (pageID.equalsIgnoreCase("Update")) {
			view = inflater.inflate(R.layout.zalvolio_update_page, null);
		}
		return view;
	}
	
	/**
	 * Update reuses the More title and MobileURL takes its title from the
	 * GuideController.MobileSite key. An unknown ID yields null rather than a string.
	 */
	public String getPageTitle(String pageID) {
		return pageID.equalsIgnoreCase("More") ? GOinString.getString("MoreController.Title") :
			pageID.equalsIgnoreCase("Update") ? GOinString.getString("MoreController.Title") :
			pageID.equalsIgnoreCase("Info") ? GOinString.getString("InfoController.Title") :
			pageID.equalsIgnoreCase("MobileURL") ? GOinString.getString("GuideController.MobileSite") :
			null;
	}
}
