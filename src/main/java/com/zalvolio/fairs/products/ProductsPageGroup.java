/*
 * Creates the "Products" page and its title; page ids match without regard to case, and other ids
 * get null. The title is the NAME of the item under "DATAITEM" in the VarProvider when there is
 * one, and otherwise a fixed localized string.
 */
package com.zalvolio.fairs.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.base.GOinString;
import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.interfaces.IPageGroup;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;

public class ProductsPageGroup implements IPageGroup
{
	private LayoutInflater inflater;
	private Context context;
	
	public ProductsPageGroup(Context ct)
	{
		context = ct;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getPage(String pageId) 
	{
		if (pageId.equalsIgnoreCase("Products"))
		{
			return inflater.inflate(R.layout.zalvolio_products_page, null);
		}
		else
			return null;
	}

	@Override
	public String getPageTitle(String pageId) 
	{
		if (pageId.equalsIgnoreCase("Products"))
		{
			VarProvider varProvider = MainActivity.getVarProvider(context);
			// Without a parent item the generic products title is shown.
			if (!varProvider.containsKey("DATAITEM"))
				return GOinString.getString("ProductsViewController.Title");
			else
			{
				DataItem dataItem = (DataItem) varProvider.get("DATAITEM");
				return dataItem.getProperty("NAME");
			}
		}
		else
			return null;
	}

}
