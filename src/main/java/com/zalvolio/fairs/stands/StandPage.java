/*
 * Shows a tappable list of data items taken from the activity's shared variable store under the
 * key DATAITEMS. When the layout finishes inflating, each item is wrapped as a DataItem table row,
 * handed to a ZalvoLioTableAdapter and bound to the child ListView listItems. A tap looks the row
 * up by its position and opens the page for that item.
 */
package com.zalvolio.fairs.stands;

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

public class StandPage extends LinearLayout {

	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	private ZalvoLioTableAdapter adapter;
	private ListView listItems;

	public StandPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StandPage(Context context) {
		super(context);
	}

	protected void createCurrenItems(final ArrayList<DataItem> items) {
		// Starts a new list on each call; onFinishInflate builds the adapter only after this, so
		// the adapter receives the list built here.
		tableItems = new ArrayList<ZalvoLioTableItem>();
		for (DataItem anItem : items) {
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, anItem));
		}
	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		// Relies on onFinishInflate having already set listItems and adapter; attaching rebinds
		// the same adapter.
		listItems.setAdapter(adapter);
	}

	protected void onItemClicked(int position) {

		// position indexes tableItems, the list the adapter was built from; rows of any other kind
		// are ignored.
		ZalvoLioTableItem someItem = tableItems.get(position);
		if (someItem.itemKind == ZalvoLioTableItemKind.DataItem) {

			DataItem dataItem = (DataItem) someItem.tag;
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		@SuppressWarnings("unchecked")
		final ArrayList<DataItem> items = (ArrayList<DataItem>) MainActivity.getVarProvider(getContext()).get("DATAITEMS");
		createCurrenItems(items);
		adapter = new ZalvoLioTableAdapter(getContext(), tableItems);
		listItems = (ListView) this.findViewById(R.id.listItems);
		listItems.setAdapter(adapter);
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position);
			}
		});
	};
}
