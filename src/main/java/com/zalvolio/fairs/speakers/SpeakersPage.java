/*
 * Searchable, letter-grouped list of all speakers. onFinishInflate copies the "SPEAKERS" data
 * items, builds the table and connects the list and search field to a DataItemSearchProvider.
 * Filtered results come back through onSearchProviderResult and rebuild the table, and tapping a
 * speaker row opens its page through ZalvoLioPagesInflater.
 */
package com.zalvolio.fairs.speakers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemSearchProvider;
import com.zalvolio.fairs.data.IDataItemSearchProviderResult;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;

public class SpeakersPage extends LinearLayout 
	implements IDataItemSearchProviderResult
{
	public SpeakersPage(Context context) {
		super(context);
	}

	public SpeakersPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ZalvoLioTableAdapter adapter;
	private ListView listItems;
	/**
	 * Rebuilt on every change of the shown items, so the list position passed to onItemClicked
	 * always matches the current rows, headers included.
	 */
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	private DataItemSearchProvider searchProvider;
	private ArrayList<DataItem> sourceItems;
	
	private EditText editSearch;


	
	/**
	 * The first character of NAME is the group letter, for example "Miller" gives "M"; a missing
	 * or empty name gives "".
	 */
	protected String getCategory(DataItem dataItem) {
		String name = dataItem.getProperty("NAME");
		if (name == null || name.length() == 0) {
			return "";
		}
		else {
			return name.substring(0, 1);
		}
	}
	
	/**
	 * Starts a new header whenever the letter differs, ignoring case, from the previous item's
	 * letter, so only neighbouring items form a group: "Lee", "lopez", "Ng" give header L, Lee,
	 * lopez, header N, Ng. The one-letter category never equals "----", so the first item always
	 * gets a header.
	 */
	protected void createCurrenItems(ArrayList<DataItem> items) {
		tableItems = new ArrayList<ZalvoLioTableItem>();
		
		String lastCategory = "----";
		
		for (DataItem item : items) {
			String category = getCategory(item);

			if (!category.equalsIgnoreCase(lastCategory)) {
				tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Header, category));
				lastCategory = category;
			}

			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, item));			
		}
	}

	/**
	 * Sets the adapter again each time the view is attached.
	 */
	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		listItems.setAdapter(adapter);
	}

	/**
	 * Header rows ignore the tap; only data rows open a page.
	 */
	protected void onItemClicked(int index) {
		ZalvoLioTableItem item = tableItems.get(index);
		
		if (item.itemKind == ZalvoLioTableItemKind.DataItem) {
			DataItem dataItem = (DataItem)item.tag;
			ZalvoLioPagesInflater.showPage(getContext(), dataItem);
		}
		
	}
	
	protected void onTabIndexChanged() {
		
	}

	/**
	 * The speakers are copied into a new list that serves as the search source; listItems must be
	 * found before the provider is created, because the provider is given it together with the
	 * search field.
	 */
	@Override
	protected void onFinishInflate () {
		super.onFinishInflate();

		sourceItems = new ArrayList<DataItem>();
		
		DataItems dataItems = GOinGlobalData
				.getInstance()
				.getDataItems(
						"SPEAKERS");
		
		for (DataItem dataItem : dataItems.getItems()) {
			sourceItems.add(dataItem);
		}
		
		createCurrenItems(sourceItems);
		
		adapter = new ZalvoLioTableAdapter(
				getContext(), tableItems);

		listItems = 
				(ListView)findViewById(R.id.listItems);
		listItems.setAdapter(adapter);
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				onItemClicked(position);
				
			}
		});

		editSearch = (EditText)findViewById(R.id.editSearch);
		
		searchProvider = 
				new DataItemSearchProvider(
						this.getContext(), editSearch, listItems);
		
		searchProvider.setListener(this);
		searchProvider.setItems(sourceItems, new String [] { "NAME" });
		
	}

	/**
	 * Replaces tableItems with a table built from the filtered speakers and gives that list to the
	 * adapter before it redraws.
	 */
	@Override
	public void onSearchProviderResult(ArrayList<DataItem> result) {
		
		createCurrenItems(result);
		adapter.setItems(tableItems);
		adapter.notifyDataSetChanged();
		
	}

}
