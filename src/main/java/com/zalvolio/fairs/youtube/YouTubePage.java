/*
 * Shows the videos returned by YouTubeAdapter as a list and opens a page for the tapped one.
 * onFinishInflate builds the data, wraps each DataItem as a table item, creates the adapter and
 * wires the click listener. onAttachedToWindow sets that adapter on the list again. Clicks are
 * resolved against tableItems, the same list the adapter was built from.
 */
package com.zalvolio.fairs.youtube;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class YouTubePage extends LinearLayout {

	private ListView listItems;
	private ZalvoLioTableAdapter adapter;
	private ArrayList<DataItem> dataItems;
	private ArrayList<ZalvoLioTableItem> tableItems;
	
	public YouTubePage(Context context) {
		super(context);
		tableItems = new ArrayList<ZalvoLioTableItem>();
	}

	public YouTubePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		tableItems = new ArrayList<ZalvoLioTableItem>();
	}

	/**
	 * Replaces tableItems with a new list holding one entry per data item in the same order, so
	 * list position i refers to items.get(i).
	 */
	protected void createCurrenItems(ArrayList<DataItem> items) {
		tableItems = new ArrayList<ZalvoLioTableItem>();
		for (DataItem item : items) {
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, item));
		}
	}

    @Override
    protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Depends on onFinishInflate having run first, since listItems and adapter are
            // assigned only there.
            listItems.setAdapter(adapter);
    }

    protected void onItemClicked(int index) {
    	ZalvoLioTableItem item = tableItems.get(index);
    	// Only DataItem-kind entries open a page; entries of other kinds are ignored.
    	if (item.itemKind == ZalvoLioTableItemKind.DataItem) {
    		DataItem dataItem = (DataItem) item.tag;
    		ZalvoLioPagesInflater.showPage(getContext(), dataItem);
    	}
    }
	
    @Override
    protected void onFinishInflate() {
	        super.onFinishInflate();
			YouTubeAdapter youTubeAdapter = new YouTubeAdapter();
			
			dataItems = youTubeAdapter.getVideos();
			
			createCurrenItems(dataItems);
			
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
