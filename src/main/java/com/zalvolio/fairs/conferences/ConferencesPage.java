/*
 * Top-level conference list. After inflation, it reads the "CONFERENCES" PosItems from global data
 * and wraps each item as a DataItem-kind table row. It binds the rows to the ListView through
 * ZalvoLioTableAdapter. A tapped row's item is opened through ZalvoLioPagesInflater. The rows and
 * the adapter are built once in onFinishInflate, and that adapter is re-bound each time the view
 * is attached.
 */
package com.zalvolio.fairs.conferences;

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

public class ConferencesPage extends LinearLayout
{
	private ListView listItems;
	private ZalvoLioTableAdapter adapter;

	/**
	 * The rows backing the adapter; click positions index into this list, so it must stay the same
	 * list the adapter was given.
	 */
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	
	public ConferencesPage(Context context)
	{
		super(context);
	}

	public ConferencesPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	protected void createCurrenItems(final DataItem[] items)
	{
		// A new list replaces the old one, so this must run before the adapter is created;
		// otherwise the adapter would still hold the previous list.
		tableItems = new ArrayList<ZalvoLioTableItem>();
		
		for (final DataItem item : items)
		{
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, item));
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// listItems and adapter are set in onFinishInflate, which runs before the view is
		// attached.
		listItems.setAdapter(adapter);
	}
	
	protected void onItemClicked(int index)
	{
		final ZalvoLioTableItem item = tableItems.get(index);
		
		// Only DataItem rows open a page; rows of any other kind are ignored.
		if (item.itemKind == ZalvoLioTableItemKind.DataItem)
		{
			final DataItem dataItem = (DataItem) item.tag;
			
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		//Get the Conferences data items from GOinGlobalData
		final DataItem[] dataItems = GOinGlobalData.getInstance().getPosItems("CONFERENCES").getItems();
		
		createCurrenItems(dataItems);

		adapter = new ZalvoLioTableAdapter(getContext(), tableItems);
		
		listItems = (ListView) findViewById(R.id.listItems);
		listItems.setAdapter(adapter);
		
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onItemClicked(position);
			}
		});
	}
}
