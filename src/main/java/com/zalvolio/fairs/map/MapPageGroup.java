/*
 * Supplies the "Map" page, matched case-insensitively, and its title, returning null for any other
 * page id. The page is inflated once and reused; on later requests it is first removed from its
 * current parent so the caller can attach it again.
 */
package com.zalvolio.fairs.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class MapPageGroup implements IPageGroup {
	private Context context;
	private LayoutInflater inflater;
	private MapPage mapPage;

	public MapPageGroup(Context ct) {
		context = ct;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getPage(String pageID) {
		MapPage page = null;

		if (pageID.equalsIgnoreCase("Map")) {
			if (mapPage == null) {
				mapPage = (MapPage) inflater.inflate(
						R.layout.zalvolio_map_page, null);
			} else {
				// Assumes a reused page still has a parent from its last display.
				ViewGroup vg = (ViewGroup) mapPage.getParent();
				vg.removeView(mapPage);
			}

			page = mapPage;
		}

		return page;
	}

	@Override
	public String getPageTitle(String pageID) {
		if (pageID.equalsIgnoreCase("Map")) {
			return GOinString.getString("MapController.Title");
		}
		return null;
	}
}
