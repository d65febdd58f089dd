/*
 * Lists subconferences with the same row, adapter and click flow as ConferencesPage. The
 * difference is where the items come from: the DataItem array stored under "DATAITEMS" in the
 * activity's var provider, not global data. Tapping a row opens that item's page through
 * ZalvoLioPagesInflater.
 */
package com.zalvolio.fairs.conferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class SubconferencesPage extends LinearLayout
{
	private ListView listItems;
	private ZalvoLioTableAdapter adapter;

	/**
	 * Rows backing the adapter, indexed by click position; it is replaced once in
	 * createCurrenItems before the adapter is built.
	 */
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	
	public SubconferencesPage(Context context)
	{
		super(context);
	}

	public SubconferencesPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	protected void createCurrenItems(final DataItem[] items)
	{
		// The list is rebuilt here, so the adapter must be created after this call to see the new
		// rows.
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
		
		// Relies on onFinishInflate having set listItems and adapter before the view is attached.
		listItems.setAdapter(adapter);
	}
	
	protected void onItemClicked(int index)
	{
		final ZalvoLioTableItem item = tableItems.get(index);
		
		// Rows that are not DataItem rows are ignored on click.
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
		
		//Get the data items passed through the VarProvider
		final DataItem[] dataItems = (DataItem[]) MainActivity.getVarProvider(getContext()).get("DATAITEMS");
		
		createCurrenItems(dataItems);

		adapter = new ZalvoLioTableAdapter(getContext(), tableItems);
		
		listItems = (ListView) findViewById(R.id.listItems);
		listItems.setAdapter(adapter);
		
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id)
			{
				onItemClicked(position);
			}
		});
	}
}
