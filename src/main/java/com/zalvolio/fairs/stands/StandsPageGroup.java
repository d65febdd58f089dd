/*
 * Supplies the Stand page by name: getPage inflates the stand page layout and getPageTitle returns
 * its localized title, both matching the name while ignoring case.
 */
package com.zalvolio.fairs.stands;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;

public class StandsPageGroup implements IPageGroup {

	private Context context;
	private LayoutInflater inflater;

	public StandsPageGroup(Context ct) {
		this.context = ct;
		this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getPage(String pageName) {

		String stand = "Stand";
		// "STAND" also matches, but any other name, such as "Stands", yields null.
		if (pageName.equalsIgnoreCase(stand)) {
			return this.inflater.inflate(R.layout.zalvolio_stand_page, null);
		} else {
			return null;
		}
	}

	@Override
	public String getPageTitle(String pageName) {

		String stand = "Stand";
		String pageTitle = null;
		// Unmatched names leave the title null.
		if (pageName.equalsIgnoreCase(stand)) {
			pageTitle = GOinString.getString("StandExhibitorsController.Title");
		}
		return pageTitle;
	}
}
