/*
 * Shows a list of all items in the global "POICategories" data set, sorted by NAME, and opens the
 * page for a category when its row is tapped. onFinishInflate does all the setup: it loads and
 * sorts the data, wraps each item as a DataItem table row, builds the adapter and binds it and a
 * click listener to the ListView. onItemClicked looks rows up by position in that same tableItems
 * list, so the list and the adapter must stay in step.
 */
package com.zalvolio.fairs.pois;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItemComparator;
import com.allevan.dataitems.DataItems;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class POICategoriesPage extends LinearLayout
{
	/**
	 * Replaced by a new list in createCurrenItems, which must run before the adapter is built from
	 * it.
	 */
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	private ListView listItems;
	private ZalvoLioTableAdapter adapter;

	protected void createCurrenItems(DataItem[] items)
	{
		tableItems = new ArrayList<ZalvoLioTableItem>();
		for (DataItem dataItem: items)
		{
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, dataItem));
		}
	}

	public POICategoriesPage(Context context)
	{
		super(context);
	}

	public POICategoriesPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
        
		//refresh
		listItems.setAdapter(adapter);
	}
	
	protected void onItemClicked(int itemIdx) 
	{
		// The position from the ListView is used directly as an index, since each row maps to
		// exactly one table item.
		ZalvoLioTableItem tableItem = tableItems.get(itemIdx);
		if (tableItem.itemKind == ZalvoLioTableItemKind.DataItem)
		{
			DataItem dataItem = (DataItem)tableItem.tag;
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		DataItems dataItems = GOinGlobalData.getInstance().getDataItems("POICategories");
		// Sorting happens before the rows are built, so the display order is alphabetical by NAME.
		dataItems.sort(new DataItemComparator(new String[] { "NAME" }));
		createCurrenItems(dataItems.getItems());
		adapter = new ZalvoLioTableAdapter(getContext(), tableItems);
		
       	listItems = (ListView) findViewById(R.id.listItems);
    	listItems.setAdapter(adapter);
    	
    	listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{
    		@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIdx, long id) 
    		{
    			onItemClicked(itemIdx);
			}
		});
	}
}
