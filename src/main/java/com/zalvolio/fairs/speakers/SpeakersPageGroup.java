/*
 * Supplies the speakers page to the page framework: the ID "Speakers" (any case) inflates its
 * layout and gets the localized "SpeakersController.Title" string, and any other ID gets null from
 * both methods.
 */
package com.zalvolio.fairs.speakers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class SpeakersPageGroup implements IPageGroup {

	private Context context;
	private LayoutInflater inflater;

	public SpeakersPageGroup(Context ct) {
		this.context = ct;
	    inflater = (LayoutInflater) context.getSystemService
	      (Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getPage(String pageID) {
		
		if (pageID.equalsIgnoreCase("Speakers")) {
			return inflater.inflate(R.layout.zalvolio_speakers_page, null);
		} 
		else {
			return null;
		}

		
	}

	@Override
	public String getPageTitle(String pageID) {
		if (pageID.equalsIgnoreCase("Speakers")) {
			return GOinString.getString("SpeakersController.Title");
		} 
		else {
			return null;
		}
	}

}
