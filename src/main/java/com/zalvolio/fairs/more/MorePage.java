/*
 * Builds the list page of the "More" section and sends taps on to other pages. After inflation it
 * fills tableItems with an Update row, then link rows read from numbered string keys, then an Info
 * row if an info URL is set. It wraps that list in an adapter and forwards list taps by position
 * to onItemClicked, which chooses the target from the row's kind. onFinishInflate must run before
 * onAttachedToWindow, because the attach step reuses the adapter and ListView it stores.
 */
package com.zalvolio.fairs.more;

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
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.CISettings;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;
import java.util.UUID;

public class MorePage extends LinearLayout {
	/**
	 * Rows in display order. The adapter holds this same instance and onItemClicked indexes it, so
	 * a list position is also an index into this field.
	 */
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	private ZalvoLioTableAdapter adapter;
	private ListView listItems;
	
	public MorePage(Context context) {
		super(context);
	}

	public MorePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Replaces tableItems with a new list: Update first, then one row per complete key pair Item1
	 * to Item9, then Info if configured. For example, if only Item2 and Item5 have both strings
	 * and the info URL is non-empty, the rows are Update, Item2, Item5, Info.
	 */
	protected void createCurrenItems(DataItem[] items) {
		tableItems = new ArrayList<ZalvoLioTableItem>();
		tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Update));
		// ind goes from 1 to 9 inclusive, and a missing number only skips that row, so later
		// numbers are still read.
		for (int ind = 1; ind < 10; ind++) {
			String keyText = "MoreController.Item" + ind + ".Text";
			String keyLink = "MoreController.Item" + ind + ".Link";
			// A row needs both text and link; if either is missing or empty, that row is dropped
			// (getString gives "not def" for a missing key, so hasString is asked).
			if (!GOinString.hasString(keyText) || !GOinString.hasString(keyLink)) continue;
			String text = GOinString.getString(keyText);
			String link = GOinString.getString(keyLink);
			DataItem dataItem = new DataItem();
			// A fresh random UID is made for each row on every build, so rows get new identities
			// each time the list is rebuilt.
			dataItem.setUid(UUID.randomUUID());
			// NAME, URL and KIND are the properties this item carries into
			// ZalvoLioPagesInflater.showPage when the row is tapped.
			dataItem.addProperty("NAME", text);
			dataItem.addProperty("URL", link);
			dataItem.addProperty("KIND", "More");
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, dataItem));
		}
		// An empty info URL leaves the Info row out, so the list can end with a link row or with
		// Update alone.
		if (CISettings.getInfoURL().length() != 0) {
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Info));
		}
	}
	
	@Override
	protected void onAttachedToWindow (){
		super.onAttachedToWindow();
		listItems.setAdapter(adapter);
	}
	
	/**
	 * index is the tapped list position. DataItem rows open their item page, and Update and Info
	 * rows open those page IDs through MainActivity; any other kind does nothing.
	 */
	protected void onItemClicked(int index) {
		ZalvoLioTableItem item = tableItems.get(index);
		if (item.itemKind == ZalvoLioTableItemKind.DataItem) { 
			DataItem dataItem = (DataItem)item.tag;
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		} else
		if (item.itemKind == ZalvoLioTableItemKind.Update) { 
			MainActivity.showPageID(getContext(), "Update");
		} else
		if (item.itemKind == ZalvoLioTableItemKind.Info) { 
			MainActivity.showPageID(getContext(), "Info");
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		DataItems dataItems = GOinGlobalData.getInstance().getDataItems("TravelConnections");
		createCurrenItems(dataItems.getItems());
		// The adapter must be created after createCurrenItems, because that call replaces
		// tableItems with a new list that the adapter has to share.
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
}
