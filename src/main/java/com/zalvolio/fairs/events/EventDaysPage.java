/*
 * Builds a list page of event days and event categories from two locale-specific data files, and
 * opens a detail page when a data row is tapped. onFinishInflate loads each file and, when it is
 * non-empty, adds a header row followed by one row per item. It then binds one adapter over
 * tableItems. Click positions index straight into tableItems, so the adapter and the click handler
 * must share that same list.
 */
package com.zalvolio.fairs.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemTools;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class EventDaysPage extends LinearLayout {

	/**
	 * Rows in display order, with section headers and data rows mixed; the header kind marks the
	 * section titles.
	 */
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	private ZalvoLioTableAdapter adapter;
	private ListView listItems;
	
	public EventDaysPage(Context context) {
		super(context);
	}

	public EventDaysPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Appends without clearing, so sections pile up in the order they are added.
	 */
	protected void addToCurrenItems(DataItem[] items) {
		for (DataItem item : items) {
			tableItems.add(new ZalvoLioTableItem(
					ZalvoLioTableItemKind.DataItem, item));			
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	
		// Relies on listItems and adapter already being set by onFinishInflate, which runs before
		// the view is attached.
		listItems.setAdapter(adapter);		
	}
	
	protected void onItemClicked(int index) {
		ZalvoLioTableItem item = tableItems.get(index);
		// Header rows carry a title string rather than a DataItem, so taps on them are ignored.
		if(item.itemKind == ZalvoLioTableItemKind.DataItem) {
			DataItem dataItem = (DataItem)item.tag;
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The locale code is spliced into the file names, e.g. "Events" + lcid + ".Days.dat".
		String lcid = GOinString.getString("LCID");
			
		tableItems = new ArrayList<ZalvoLioTableItem>();
		
		DataItems dataItems = GOinGlobalData.getInstance().
			addDataItems("EMPTY", "Events" + lcid + ".Days.dat", "FairEvents");
		// An empty file adds neither a header nor rows, so that section disappears.
		if(dataItems.getItems().length != 0) {
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Header, GOinString.getString("EventDaysController.Days") ));		
			// Items are tagged with a kind before they become rows.
			DataItemTools.applyKind(dataItems, "EventDay");
			addToCurrenItems(dataItems.getItems());
		}
		
		dataItems = GOinGlobalData.getInstance().
				addDataItems("EMPTY", "Events" + lcid + ".Categories.dat", "FairEvents");
		if(dataItems.getItems().length != 0) {		
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Header, GOinString.getString("EventDaysController.Categories") ));
			DataItemTools.applyKind(dataItems, "KIND_EventCategory");
			addToCurrenItems(dataItems.getItems());
		}
		
		adapter = new ZalvoLioTableAdapter(getContext(), tableItems);
		listItems = (ListView) findViewById(R.id.listItems);		
		listItems.setAdapter(adapter);
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemClicked(position);
			}
		});
	}
}
