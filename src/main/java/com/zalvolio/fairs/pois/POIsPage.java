/*
 * Lists the POIs of the category stored under "DATAITEM" in the activity's VarProvider, and opens
 * a POI's page when its row is tapped. onFinishInflate loads that category's POI file, fills in
 * missing names, sorts the items, tags them with the "POI" kind and binds them to the ListView.
 * The category must be stored in the VarProvider before this layout is inflated. Row positions
 * index straight into tableItems.
 */
package com.zalvolio.fairs.pois;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItemComparator;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemTools;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class POIsPage extends LinearLayout
{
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

	public POIsPage(Context context)
	{
		super(context);
	}

	public POIsPage(Context context, AttributeSet attrs)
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
		
		// The category chosen on the previous page is handed over through the shared VarProvider
		// under "DATAITEM".
		VarProvider varProvider = MainActivity.getVarProvider(getContext());

		DataItem poiCategory = (DataItem) varProvider.get("DATAITEM");
		
		// The file name comes from the category UID in lower case, e.g. UID "AB-12" loads
		// "POIs_ab-12.dat".
		PosItems posItems = GOinGlobalData.getInstance().addPosItems("TEMP", "POIs_" + poiCategory.getUid().toString().toLowerCase() + ".dat", "Fair");
		for (PosItem poi : posItems.getItems())
		{
			// A POI without its own NAME takes the category's name, so every row has a label and
			// sorts by NAME.
			if (!poi.hasProperty("NAME"))
				poi.addProperty("NAME", poiCategory.getProperty("NAME"));
		}
		
		// Sorted by NAME first, then BUILDING as a tiebreaker, e.g. two POIs both called "Exit"
		// are ordered by building.
		posItems.sort(new DataItemComparator(new String[] { "NAME", "BUILDING" }));
		// Marks the items with the "POI" kind before the rows are built, presumably so the pages
		// opened from them know what they show.
		DataItemTools.applyKind(posItems, "POI");
		
		createCurrenItems(posItems.getItems());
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
