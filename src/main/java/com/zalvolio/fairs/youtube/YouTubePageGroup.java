/*
 * Supplies the YouTube page to a page group. For the id "YouTube", compared ignoring case, it
 * inflates the page layout or returns the title. Any other id gets null.
 */
package com.zalvolio.fairs.youtube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class YouTubePageGroup implements IPageGroup {

	private Context context;
	private LayoutInflater inflater;

	public YouTubePageGroup(Context ct) {
		this.context = ct;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getPage(String pageID) {
		if (pageID.equalsIgnoreCase("YouTube")) {
			return inflater.inflate(R.layout.zalvolio_youtube_page, null);
		}
		return null;
	}

	@Override
	public String getPageTitle(String pageID) {
		if (pageID.equalsIgnoreCase("YouTube")) {
			return "YouTube";
		}
		return null;
	}

}
