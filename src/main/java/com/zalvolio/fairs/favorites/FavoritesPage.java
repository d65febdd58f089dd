package com.zalvolio.fairs.favorites;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItemComparator;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Favorites: The favorites page show the favorites defined by the user. 
 */
public class FavoritesPage extends LinearLayout{
	private ListView listItems;
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	private ZalvoLioTableAdapter adapter;
	
	public FavoritesPage(Context context) {
		super(context);
	}
	public FavoritesPage(Context context, AttributeSet attrs) { 
        super(context, attrs); 
	} 
	
	/**
	 * Easy override for the category of data item. You can create
	 * your own category on the data items.
	 */
	protected String getCategory(DataItem di){
		return di.getProperty("CATEGORY");	
	}
	
	/**
	 * Create the current items from the favorite list, skipping notes. 
	 */
	protected void createCurrenItems(ArrayList<DataItem> dataItems){
		// Append the category property to each data item.
		for(DataItem di: dataItems)
			FavoritesTools.applyAdditionProperties(di);
		
		// Sorting by CATEGORYSORT, then NAME, keeps each category's items together, so the loop
		// below adds each header only once. The sort keys are single digits, so text and number
		// order match.
		Collections.sort(dataItems, new DataItemComparator(new String[]{"CATEGORYSORT", "NAME"}));
		
		// Generate the explores items.
		tableItems = new ArrayList<ZalvoLioTableItem>();
		// No category shown here takes this start value, so the first kept item always opens a
		// header.
		String lastCategory = "----";
		for(DataItem di : dataItems){
			String kind = di.getProperty("KIND"); 
			// Notes are sorted but never listed. KIND must be present on every favorite.
			if(kind.equalsIgnoreCase("Note"))
				continue;
			
			String category = getCategory(di);
			// A header goes in whenever the category changes. The check ignores case.
			if(!category.equalsIgnoreCase(lastCategory)){
				tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Header, category));
				lastCategory = category; 
			}
			
			ZalvoLioTableItem ti = new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, di);
			tableItems.add(ti);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This needs onFinishInflate to have run first; otherwise listItems is still null.
		listItems.setAdapter(adapter);
	}
	
	
	/**
	 * Called if the user click an item.
	 */
	protected void onItemClicked(int index){
		// The index counts header rows too, so clicks on headers do nothing.
		ZalvoLioTableItem ti = tableItems.get(index);
		if(ti.itemKind == ZalvoLioTableItemKind.DataItem){
			DataItem di = (DataItem)ti.tag;
			ZalvoLioPagesInflater.showPage(this.getContext(), di);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Generate the favorites list.
		ArrayList<DataItem> dataItems = FavoritesTools.getFavoritesAsDataItems();
		// This replaces tableItems, so it must run before the adapter is built on that list.
		createCurrenItems(dataItems);
		
		// Create the adapter and attach it.
		adapter = new ZalvoLioTableAdapter(this.getContext(), tableItems);
		
		listItems = (ListView)findViewById(R.id.listItems);
		listItems.setAdapter(adapter);
		
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onItemClicked(position);					
			}	
		});
	}
	
	

}
