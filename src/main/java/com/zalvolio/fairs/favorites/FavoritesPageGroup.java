/*
 * Serves only the page id "Favorites", compared case-insensitively, by inflating the favorites
 * layout and giving its localized title; any other id yields null from both methods, so the two
 * lookups agree on which ids are handled.
 */
package com.zalvolio.fairs.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class FavoritesPageGroup implements IPageGroup {
	private LayoutInflater inflater;
	private Context context;
	
	public FavoritesPageGroup(Context ct){
		context = ct;
		// The inflater comes from the context passed in, so pages are inflated against that
		// context.
		inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public View getPage(String pageId) {
		// Check if we can handle the page id, otherwise return
		// a null.
		if(pageId.equalsIgnoreCase("Favorites"))
			return  inflater.inflate(R.layout.zalvolio_favorites_page, null);
		else
			return null;
	}
	

	@Override
	public String getPageTitle(String pageId) {
		if(pageId.equalsIgnoreCase("Favorites"))
			return GOinString.getString("FavoritesController.Title");
		else
			return null;
	}
}
