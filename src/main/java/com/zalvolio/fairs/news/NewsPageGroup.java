package com.zalvolio.fairs.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

/**
 * Supplies the "News" page: getPage inflates the news layout and getPageTitle returns the fixed
 * title "News". Both match the ID case-insensitively and return null for any other ID.
 */
public class NewsPageGroup implements IPageGroup {
	private Context context;
	private LayoutInflater inflater;
	
	public NewsPageGroup(Context ct) {
		context = ct;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Each matching call inflates a new view with no parent, so the caller must attach it.
	 */
	public View getPage(String pageID) {
		View view = null;
		if (pageID.equalsIgnoreCase("News")) {
			view = inflater.inflate(R.layout.zalvolio_news_page, null);
		}  
		return view;
	}
	
	public String getPageTitle(String pageID) {
		String title = null;
		if (pageID.equalsIgnoreCase("News")) {
			title = "News";
		}
		return title;
	}
}
