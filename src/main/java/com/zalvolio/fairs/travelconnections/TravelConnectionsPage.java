/*
 * Lists the travel connections already held in global data under TravelConnections, one row per
 * item, and opens the details page of a tapped data row. The list is built once, when the layout
 * finishes inflating, and nothing here reloads it later.
 */
package com.zalvolio.fairs.travelconnections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class TravelConnectionsPage extends LinearLayout {
	
	private ListView listItems;
	private ZalvoLioTableAdapter adapter;
	private ArrayList<ZalvoLioTableItem> tableItems;

	public TravelConnectionsPage(Context context) {
		super(context);
		tableItems = new ArrayList<ZalvoLioTableItem>();
	}

	public TravelConnectionsPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		tableItems = new ArrayList<ZalvoLioTableItem>();
	}
	
    /**
     * items must not be null, because the enhanced for loop throws NullPointerException on a null
     * array; an empty array gives an empty list.
     */
    protected void createCurrenItems(DataItem[] items) {
        tableItems = new ArrayList<ZalvoLioTableItem>();
        
        for (DataItem item : items)
        {
    		ZalvoLioTableItem gitem = new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, item);
    		tableItems.add(gitem);
        }
    }
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// listItems is assigned in onFinishInflate, which must run before the view is attached.
		listItems.setAdapter(adapter);
	}
	
	protected void onItemClicked(int index) {
		// Row positions index tableItems because the adapter was built on this same list.
		ZalvoLioTableItem item = tableItems.get(index);
		if (item.itemKind == ZalvoLioTableItemKind.DataItem) {
			DataItem dataItem = (DataItem)item.tag;
			// show the details page
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		}
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
        // Global data must already hold a TravelConnections entry with items when this page is
        // inflated.
        createCurrenItems(GOinGlobalData.getInstance().getDataItems("TravelConnections").getItems());

		adapter = new ZalvoLioTableAdapter(getContext(), tableItems);
		listItems = (ListView)findViewById(R.id.listItems);
		listItems.setAdapter(adapter);
		listItems.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position);
			}
		});
		
		
		
	}
	

}
