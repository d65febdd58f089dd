/*
 * Creates the guide pages by page ID. "Guide" and "ExhibitorsGuide" are matched ignoring case, and
 * any other ID yields a null view and a null title. Views are inflated without a parent, so the
 * caller has to attach them.
 */
package com.zalvolio.fairs.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.CISettings;

public class GuidePageGroup implements IPageGroup
{
	private Context context;
	private LayoutInflater inflater;
	
	public GuidePageGroup(Context ct)
	{
		context = ct;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getPage(String pageID)
	{
		View view = null;
		if(pageID.equalsIgnoreCase("Guide"))
		{
			view = inflater.inflate(R.layout.zalvolio_guide_page, null);
		}
		else if(pageID.equalsIgnoreCase("ExhibitorsGuide"))
		{
			view = inflater.inflate(R.layout.zalvolio_exhibitors_guide_page, null);
		}

		return view;
	}
	
	public String getPageTitle(String pageID)
	{
		// The "Guide" page is titled with the fair name; "ExhibitorsGuide" uses the localized
		// exhibitors title.
		return pageID.equalsIgnoreCase("Guide") ? CISettings.getFairName() : pageID.equalsIgnoreCase("ExhibitorsGuide") ? GOinString.getString("ExhibitorsController.Title") : null;
	}
}
