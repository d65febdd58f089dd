/*
 * Lists the products passed in through the VarProvider under "DATAITEMS" and opens a product's
 * page when its row is tapped. onFinishInflate wraps the array as table rows in the order given,
 * with no sorting, and binds the adapter and click listener to the ListView. The array must be
 * stored before this layout is inflated, and row positions index straight into tableItems.
 */
package com.zalvolio.fairs.products;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class ProductsPage extends LinearLayout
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

	public ProductsPage(Context context)
	{
		super(context);
	}

	public ProductsPage(Context context, AttributeSet attrs)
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
		
		VarProvider varProvider = MainActivity.getVarProvider(getContext()); 
		// The caller supplies a ready-made array, so any filtering or ordering happens before this
		// page opens.
		DataItem[] dataItems = (DataItem[]) varProvider.get("DATAITEMS");
		createCurrenItems(dataItems);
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
