/*
 * Shows a searchable list of the events passed in through the var provider under "DATAITEMS".
 * onFinishInflate copies those items into sourceItems, builds one row per item and binds the
 * adapter. The search provider filters sourceItems by NAME and calls onSearchProviderResult, which
 * rebuilds the rows and refreshes the adapter. Taps open the detail page for the row's item.
 */
package com.zalvolio.fairs.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemSearchProvider;
import com.zalvolio.fairs.data.IDataItemSearchProviderResult;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class EventsPage extends LinearLayout implements IDataItemSearchProviderResult {

	// private
	
		private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
		/**
		 * The full unfiltered list; searches run against this, never against the filtered rows.
		 */
		private ArrayList<DataItem> sourceItems;
		private ZalvoLioTableAdapter adapter;
		private ListView listItems;	
		private EditText editSearch;
		private DataItemSearchProvider searchProvider;

		
					
	// construction
	
		public EventsPage(Context context) {
			super(context);
		}

		public EventsPage(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

	// protected
		
		protected void createCurrenItems(ArrayList<DataItem> items) {
			// A new list replaces the old one, so the adapter must be given it afterwards, as
			// onSearchProviderResult does.
			tableItems = new ArrayList<ZalvoLioTableItem>();
			for (DataItem item : items) {
				tableItems.add(new ZalvoLioTableItem(
						ZalvoLioTableItemKind.DataItem, item));			
			}
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();					
			// listItems and adapter are set in onFinishInflate, which completes before the view is
			// attached.
			listItems.setAdapter(adapter);		
		}
		
		protected void onItemClicked(int index) {
			// The position refers to the current filtered rows, e.g. after filtering down to two
			// rows, position 1 is the second match.
			ZalvoLioTableItem item = tableItems.get(index);
			if(item.itemKind == ZalvoLioTableItemKind.DataItem) {
				DataItem dataItem = (DataItem)item.tag;
				ZalvoLioPagesInflater.showPage(getContext(), dataItem);
			}
		}
		
		protected void onTabIndexChanged() {			
		}
		
	// layout
	
		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();			
			// get list from var provider					
			VarProvider varProvider = MainActivity.getVarProvider(getContext());
			sourceItems = new ArrayList<DataItem>();
			// fill source items
			for (DataItem dataItem : (PosItem[])varProvider.get("DATAITEMS")) {
				sourceItems.add(dataItem);
			}
			// current items
			createCurrenItems(sourceItems);						 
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
			// search			
			editSearch = (EditText) findViewById(R.id.editSearch);		
			searchProvider = new DataItemSearchProvider(getContext(), editSearch, listItems);
			searchProvider.setListener(this);		
			// Only the NAME property is matched.
			searchProvider.setItems(sourceItems, new String[] {"NAME"});
		}

		@Override
		public void onSearchProviderResult(ArrayList<DataItem> result) {
			createCurrenItems(result);
			// Passing the new list keeps the adapter's rows in step with the indexes that
			// onItemClicked reads.
			adapter.setItems(tableItems);
			adapter.notifyDataSetChanged();
		}
}
