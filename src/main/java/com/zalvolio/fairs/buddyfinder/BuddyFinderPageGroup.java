/*
 * Supplies the Buddy Finder page: for the name "BuddyFinder", matched ignoring case, it inflates
 * the page layout or returns the title "Buddy Finder".
 */
package com.zalvolio.fairs.buddyfinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class BuddyFinderPageGroup implements IPageGroup {

	private Context context;
	private LayoutInflater inflater;
	
	public BuddyFinderPageGroup(Context ct) {
		context = ct;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getPage(String pageName) {
		if (pageName.equalsIgnoreCase("BuddyFinder")){
			// Inflated without a parent, so the caller must attach the returned view.
			return inflater.inflate(R.layout.zalvolio_buddyfinder, null);
		}
		return null;
	}

	@Override
	public String getPageTitle(String pageName) {
		if (pageName.equalsIgnoreCase("BuddyFinder")){
			return "Buddy Finder";
		}
		return null;
	}
}
