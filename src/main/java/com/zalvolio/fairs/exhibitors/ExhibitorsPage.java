/*
 * Lists a collection of exhibitors with search and three views chosen by a segmented control:
 * alphabetical with letter headers, by distance to the device, or filtered to one hall. The
 * unfiltered list is read once from the activity's DATAITEMS variable. Each tab change or hall
 * choice hands a source list to the search provider. Its results come back through
 * onSearchProviderResult, which rebuilds the header-and-row table and refreshes the adapter. Item
 * clicks map list positions back to that table and open the exhibitor's page.
 */
package com.zalvolio.fairs.exhibitors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinEventHandler;
import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItemComparator;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemSearchProvider;
import com.zalvolio.fairs.data.IDataItemSearchProviderResult;
import com.zalvolio.fairs.general.SegmentedCtrl3;
import com.zalvolio.fairs.general.SelectHallHelper;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;

import java.util.ArrayList;
import java.util.Collections;

/** This one is for an collection of exhibitors */
public class ExhibitorsPage extends LinearLayout implements IDataItemSearchProviderResult {

	
	private SegmentedCtrl3 segmentedCtrl;
	private EditText editSearch;
	private ListView listItems;
	private ZalvoLioTableAdapter adapter;
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	
	private DataItemSearchProvider searchProvider;
	/**
	 * The current source for the search provider: either the full list or a hall-filtered copy.
	 */
	private ArrayList<DataItem> sourceItems;
    /**
     * The full list from DATAITEMS; tab changes reset to it, and hall filtering reads from it.
     */
    private ArrayList<DataItem> startSourceItems;

    /** From the passed DataItem we create the table category name */	
	protected String   getCategory (DataItem dtItem) {
		// In distance mode every item gets an empty category, so the list has one blank header
		// instead of letter groups.
		if (segmentedCtrl.getSelectedIndex()==1) return "";
		String name = dtItem.getProperty("NAME");
		if (name==null||name.length()==0) return "";
		return name.substring(0,1);
	}
	
	/** Builds the table items from the passed items, with header items */
	protected void   createCurrenItems    (ArrayList<DataItem> relatedItems) {
		// A new list is built each time rather than clearing the old one, so the adapter must be
		// handed the new reference afterwards.
		tableItems = new ArrayList<ZalvoLioTableItem>();
	       // First sort the items
		if (segmentedCtrl.getSelectedIndex()==1) {
			// Sorts the passed list in place; distance mode orders by DISTSORT, then NAME.
			Collections.sort(relatedItems, new DataItemComparator(new String[]{"DISTSORT", "NAME"}));
		} else {
			Collections.sort(relatedItems, new DataItemComparator(new String[]{"NAME"}));
		}

		
		// The sentinel is longer than any category, so the first item always opens a header. After
		// that, a header appears whenever the category changes, ignoring case: Alpha, apex, Beta
		// gives headers A and B only.
		String lastCategory = "----";

		// Create the list
		for (DataItem dtItem:relatedItems) {
			String  category  = getCategory(dtItem);
			if (!category.equalsIgnoreCase(lastCategory)) {
				// Now the group
				tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.Header, category));
				lastCategory = category;
			}
			tableItems.add(new ZalvoLioTableItem(ZalvoLioTableItemKind.DataItem, dtItem));
		}
	}		
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
    protected void onItemClicked(int index) {
    	// Get the table item
		ZalvoLioTableItem item = tableItems.get(index);
		// List positions include header rows, which are ignored here.
		if (item.itemKind != ZalvoLioTableItemKind.DataItem) return;
		DataItem dataItem = (DataItem)item.tag;
		ZalvoLioPagesInflater.showPage(getContext(), dataItem);
	}

    
	protected void onHallSelected(String hall)
	{
		sourceItems = new ArrayList<DataItem>();    
		// create filter
		for (DataItem dataItem:startSourceItems) {
			// Items without BUILDING are dropped, and the hall name is compared ignoring case.
			if (dataItem.hasProperty("BUILDING") && dataItem.getProperty("BUILDING").equalsIgnoreCase(hall)) {
				sourceItems.add(dataItem);
			}
		}
		searchProvider.setItems(sourceItems, new String[]{"NAME", "CITY", "TAG", "COUNTRY"});		
		searchProvider.updateResult();
	}
	
    protected void showSelectHalls() {
    	// Create the selection sheet
    	SelectHallHelper selectHallHelper = new SelectHallHelper();
    	selectHallHelper.genHalls(startSourceItems);
    	// The hall filter applies only once a hall is chosen in the sheet.
    	selectHallHelper.getEventSelecetd().register(new IGOinEventHandler() {			
			@Override
			public void notify(Object sender, Object tag) {
				onHallSelected((String)tag);
			}
		});
    	selectHallHelper.show(getContext());
    }
	
	protected void onTabIndexChanged() {
		int selectedInd = segmentedCtrl.getSelectedIndex();
		
		if (selectedInd == 0)
		{
			//sort by ABC		
			// No DIST
			sourceItems = startSourceItems;
			searchProvider.setItems(sourceItems, new String[] { "NAME", "CITY", "TAG", "COUNTRY" });
			searchProvider.updateResult();
		}
		else if (selectedInd == 1)
		{
			//sort by DIST
			sourceItems = startSourceItems;	
			// Because sourceItems is the same list as startSourceItems, the distance properties
			// are written onto the shared exhibitor items. They must be set before the provider's
			// result is sorted by DISTSORT.
			for (DataItem item : sourceItems)
			{
				// Update the distance
				ExhibitorTools.applyDistance(item);
			}
			searchProvider.setItems(sourceItems, new String[] { "NAME", "CITY", "TAG", "COUNTRY" });
			searchProvider.updateResult();
		}
		else if (selectedInd == 2)
		{
			//sort by HALL		
			showSelectHalls();
		}

	}
	

	public ExhibitorsPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public ExhibitorsPage(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		segmentedCtrl = (SegmentedCtrl3)findViewById( R.id.segmentedCtrl );
		segmentedCtrl.setText(0, GOinString.getString("ExhibitorsController.ABC"));
		segmentedCtrl.setText(1, GOinString.getString("ExhibitorsController.DIST"));
		segmentedCtrl.setText(2, GOinString.getString("ExhibitorsController.HALL"));
		segmentedCtrl.getEventSelectedIndexChanged().register(new GOinEventHandler() {
			@Override
			public void notify(Object sender, Object tag) {
				onTabIndexChanged();
			}
		});


		// Get logical source items
		startSourceItems = (ArrayList<DataItem>)MainActivity.getVarProvider(getContext()).get("DATAITEMS");
		sourceItems = startSourceItems;
		
		// Create the table
		createCurrenItems (sourceItems);
		adapter = new ZalvoLioTableAdapter(getContext(), tableItems);
		listItems = (ListView)findViewById( R.id.listItems );
        listItems.setAdapter(adapter);  
        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?>	parent, View view, int position, long id) {
            	onItemClicked(position);
            }
        });
		editSearch = (EditText)findViewById( R.id.editSearch );
		searchProvider = new DataItemSearchProvider(getContext(), editSearch, listItems);
		searchProvider.setListener(this);
		// Items are handed to the provider without updateResult, so the first list shown comes
		// from createCurrenItems above.
		searchProvider.setItems(sourceItems, new String[]{"NAME", "CITY", "TAG", "COUNTRY"});	
	}
	
	
	@Override
	public void onSearchProviderResult(ArrayList<DataItem> result) {
		createCurrenItems(result);
		adapter.setItems(tableItems);
		adapter.notifyDataSetChanged();
	}
	
	

}
