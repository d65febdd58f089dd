/*
 * Shows a list of news items that load asynchronously. onFinishInflate starts a DataUpdater query
 * for "ETS.NEWS" at the active location and at once shows a single Loading row. When the updater
 * reports back through notify, pageState and dataItems are set and the rows are rebuilt, either as
 * news items or as a Failed row. The adapter is then given the new list and refreshed. Tapping a
 * news row opens that item's page.
 */
package com.zalvolio.fairs.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinGlobalData;
import com.allevan.bundles.DataUpdater;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemTools;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;
import com.zalvolio.fairs.timetables.TimetablesPageState;

import java.util.ArrayList;

public class NewsPage extends LinearLayout implements IGOinEventHandler {
	/**
	 * The current request, if any. A new load cancels the previous one, and notify ignores
	 * callbacks while this is null.
	 */
	private DataUpdater dataUpdater = null;
	private DataItems dataItems;
	/**
	 * Starts as Loading, so the first build shows a Loading row; notify sets it to Failed or Okay.
	 */
	private TimetablesPageState pageState = TimetablesPageState.Loading;
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	private ZalvoLioTableAdapter adapter;
	private ListView listItems;	
	
	public NewsPage(Context context) {
		super(context);
	}

	public NewsPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Cancels any earlier updater, then sets up a new one on empty DataItems and registers this
	 * page as its result handler. Results therefore arrive in notify.
	 */
	protected void loadTimetables() {
		System.gc();
		int locationID = GOinGlobalData.getInstance().getActiveLocationID();
		if (dataUpdater != null)
			dataUpdater.cancel();
		dataUpdater = new DataUpdater(new DataItems());
		dataUpdater.setupQuery(locationID, 1, "ETS.NEWS");
		dataUpdater.getResultEvent().register(getContext(), this);
		dataUpdater.startAsync();
	}
	
	/**
	 * Non-null items give one row per item, so an empty array gives no rows. Null gives a single
	 * row chosen by pageState: before notify it is [Loading], and after a notify whose tag is not
	 * DataItems it is [Failed].
	 */
	protected void createCurrenItems(DataItem[] items) {
		tableItems = new ArrayList<ZalvoLioTableItem>();
		if (items != null) {
			for (DataItem item : items) {
				tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, item));
			}
		} else {
			if (pageState == TimetablesPageState.Loading) {
				tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Loading));
			} else {
				tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Failed));
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow (){
		super.onAttachedToWindow();
		listItems.setAdapter(adapter);
	}
	
	/**
	 * Only DataItem rows react to taps; Loading and Failed rows are ignored.
	 */
	protected void onItemClicked(int index) {
		ZalvoLioTableItem item = tableItems.get(index);
		if (item.itemKind == ZalvoLioTableItemKind.DataItem) { 
			DataItem dataItem = (DataItem)item.tag;
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		}
	}
	
	protected DataItem[] getDataItems() {
		return dataItems == null ? null : dataItems.getItems();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The load starts before the list is built. dataItems is still null at this point, so the
		// first build shows the Loading row.
		loadTimetables();
		
		createCurrenItems(getDataItems());
		adapter = new ZalvoLioTableAdapter(getContext(), tableItems);
		listItems = (ListView)findViewById(R.id.listItems);
		listItems.setAdapter(adapter);
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onItemClicked(position);
			}
			
		});
	}

	@Override
	public void notify(Object sender, Object tag) {
		if (dataUpdater != null) {
			pageState = TimetablesPageState.Failed;
			if (tag instanceof DataItems) {
				dataItems = (DataItems)tag;
				DataItemTools.applyKind(dataItems, "News");
				pageState = TimetablesPageState.Okay;
			}
			createCurrenItems(getDataItems());
			// createCurrenItems made a new list object, so the adapter must be handed it to stay
			// in step with the list that onItemClicked indexes.
			adapter.setItems(tableItems);
			adapter.notifyDataSetInvalidated();
		}
	}
}
