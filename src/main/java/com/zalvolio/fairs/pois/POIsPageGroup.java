/*
 * Creates the two POI pages, "POICategories" and "POIs", and gives their titles. Page ids match
 * without regard to case, and any other id gets null from both methods. The "POIs" title reads the
 * selected category from the VarProvider, so that value must be set before the title is asked for.
 */
package com.zalvolio.fairs.pois;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;

public class POIsPageGroup implements IPageGroup
{
	private LayoutInflater inflater;
	private Context context;
	
	public POIsPageGroup(Context ct)
	{
		context = ct;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getPage(String pageId) 
	{
		if (pageId.equalsIgnoreCase("POICategories"))
		{
			// Inflated with no parent, so the caller decides where the view is attached.
			return inflater.inflate(R.layout.zalvolio_poicategories_page, null);
		}
		else if (pageId.equalsIgnoreCase("POIs"))
		{
			return inflater.inflate(R.layout.zalvolio_pois_page, null);
		}
		else
			return null;
	}

	@Override
	public String getPageTitle(String pageId) 
	{
		if (pageId.equalsIgnoreCase("POICategories"))
		{
			return GOinString.getString("POICategoriesController.Title");
		}
		else if (pageId.equalsIgnoreCase("POIs"))
		{
			DataItem dataItem = (DataItem) MainActivity.getVarProvider(context).get("DATAITEM");
			// The POIs page is titled with the chosen category's NAME rather than a fixed string.
			return dataItem.getProperty("NAME");
		}
		else
			return null;
	}

}
