/*
 * Shows the departure timetable for a station as a list. When inflated, it reads the station item
 * from the activity's variable provider, starts an asynchronous query for it and fills the list
 * with a loading placeholder row. When the query reports back through notify, the list is rebuilt
 * from the returned items or replaced by a failure placeholder row. Tapping a data row opens that
 * item's details page.
 */
package com.zalvolio.fairs.timetables;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.bundles.DataUpdater;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemTools;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class TimetablesPage extends LinearLayout implements IGOinEventHandler {
	
	private ListView listItems;
	private ZalvoLioTableAdapter adapter;
	/**
	 * Replaced by a new list on each rebuild, so the adapter must be handed the new list every
	 * time; list positions index into it.
	 */
	private ArrayList<ZalvoLioTableItem> tableItems;
	
	private DataItems dataItems;
	private DataItem station;

	private DataUpdater dataUpdater = null;
	
	/**
	 * Starts as Loading so that the first rebuild, made before any result arrives, shows the
	 * loading placeholder.
	 */
	private TimetablesPageState pageState = TimetablesPageState.Loading;


	public TimetablesPage(Context context) {
		super(context);
		tableItems = new ArrayList<ZalvoLioTableItem>();
	}

	public TimetablesPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		tableItems = new ArrayList<ZalvoLioTableItem>();
		
	}
	
    protected void loadTimetables() {
        System.gc();

		// The station's RAILWAYSTATIONID property must hold a decimal integer, or Integer.parseInt
		// throws NumberFormatException; station must already be set by onFinishInflate.
		int locationID = Integer.parseInt(station.getProperty("RAILWAYSTATIONID"));

		// Cancels a query that is still running, so only the latest one delivers its result to
		// this page.
		if (dataUpdater != null) {
			dataUpdater.cancel();
		}
		
		dataUpdater = new DataUpdater(new DataItems());
		dataUpdater.setupQuery(locationID, 1, "TIMETABLES.DEP");
		// Registers this page as the handler, so the query result arrives in notify.
		dataUpdater.getResultEvent().register(getContext(), this);
		dataUpdater.startAsync();
    }
    
    /**
     * Builds one row per data item. With a null array it builds a single placeholder row instead:
     * Loading while pageState is Loading, and Failed for any other state, including Okay.
     */
    protected void createCurrenItems(DataItem[] items) {
        tableItems = new ArrayList<ZalvoLioTableItem>();
        
    	if (items != null) {
            for (DataItem item : items) {
        		ZalvoLioTableItem gitem = new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, item);
        		tableItems.add(gitem);
            }
        } 
    	else {
    		if (pageState == TimetablesPageState.Loading)
    			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Loading));
    		else
    			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Failed));
    	}
    }
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// listItems and adapter are assigned in onFinishInflate, which must run before the view is
		// attached.
		listItems.setAdapter(adapter);
	}
	
	protected void onItemClicked(int index) {
		// List positions map directly onto tableItems because the adapter always holds this same
		// list.
		ZalvoLioTableItem item = tableItems.get(index);
		if (item.itemKind == ZalvoLioTableItemKind.DataItem) {
			DataItem dataItem = (DataItem)item.tag;
			// show the details page
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		}
		
	}
	
	protected DataItem[] getDataItems() {
		return dataItems == null ? null : dataItems.getItems();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	    
		// The station item must be stored under DATAITEM before this page is inflated, because the
		// query below reads its properties.
		station = (DataItem)MainActivity.getVarProvider(getContext()).get("DATAITEM");
		
		loadTimetables();

        // Only notify assigns dataItems, so unless the result has already arrived the list starts
        // with the Loading row.
        createCurrenItems(getDataItems());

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
	
	@Override
	public void notify(Object sender, Object tag) {
		
		// Results are handled only after a query has been started.
		if (dataUpdater!=null) {
			// Assumes failure and switches to Okay only when the tag is a DataItems result, so any
			// other tag produces the Failed row.
			pageState = TimetablesPageState.Failed;
			
			if (tag instanceof DataItems) {
				dataItems = (DataItems) tag;
				// Marks the returned items with the Timetables kind before they are listed.
				DataItemTools.applyKind(dataItems, "Timetables");
				pageState = TimetablesPageState.Okay;
			}
	
	        createCurrenItems(getDataItems());
			// The adapter is given the newly built list and invalidated, so the list view redraws
			// every row.
			adapter.setItems(tableItems);
			adapter.notifyDataSetInvalidated();
		}
	}

}
