/*
 * Builds the Buddy Finder screen, a list that switches between the user's buddies and the phone's
 * contacts through a two-segment control. Either source list is turned by createCurrenItems into
 * rows with section headers, and those rows are handed to the adapter. The search provider filters
 * the same source list and returns its result through onSearchProviderResult, which rebuilds the
 * rows. Buddy data arrives through the BuddyData changed event, which is registered while the view
 * is attached, and is applied on the handler's thread. The trash button toggles a delete mode that
 * changes which row kind buddies get.
 */
package com.zalvolio.fairs.buddyfinder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinEventHandler;
import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItemComparator;
import com.allevan.dataitems.PosItem;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemSearchProvider;
import com.zalvolio.fairs.data.IDataItemSearchProviderResult;
import com.zalvolio.fairs.general.SegmentedCtrl2;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class BuddyFinderPage extends LinearLayout implements IDataItemSearchProviderResult, IGOinEventHandler {

	private boolean firstTimeInit = true;
	/**
	 * Always points at either sourceContacts or sourceMyBuddies, depending on the selected
	 * segment, and is what the search provider filters.
	 */
	private ArrayList<DataItem> sourceItems;
	private ArrayList<DataItem> sourceContacts;
	private ArrayList<DataItem> sourceMyBuddies;
	private ArrayList<BuddyFinderItem> currentItems;
	private BuddyFinderAdapter adapter;
	private SegmentedCtrl2 segmentedCtrl;
	private BuddyFinderPageKind pageKind = BuddyFinderPageKind.Buddies;
	private EditText editSearch;
	private ListView listItems;
	private DataItemSearchProvider searchProvider;
	private Button buttonTrash;
	/**
	 * True until the first BuddyData change event; while it is set, the buddies view shows a
	 * single Loading row.
	 */
	private boolean loadingBuddies = true;
	/**
	 * Toggled by the trash button; in delete mode buddy rows become Deleting rows and pending
	 * requests are hidden.
	 */
	private boolean deletingBuddies = false;

	public BuddyFinderPage(Context context) {
		super(context);
	}

	public BuddyFinderPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the header text for an item on the current page kind: for contacts, the first
	 * character of NAME (empty if the name is missing); for buddies, one of four fixed groups.
	 */
	protected String getSeciontName(DataItem it) {
		String ret = "";
		if (pageKind == BuddyFinderPageKind.Contacts) {
			String name = it.getProperty("NAME");
			if ((name != null) && (name.length() != 0))
				ret = name.substring(0, 1);
		} else if (pageKind == BuddyFinderPageKind.Buddies) {
			// The checks run in order, so a PENDING request is grouped under accepting even if the
			// other properties would match a later group.
			if (it.getProperty(BuddyFinderProperties.RelationState).equalsIgnoreCase("PENDING"))
				ret = "NEW BUDDYS TO ACCEPT";
			else if (it.getProperty(BuddyFinderProperties.AcceptedByBuddy).equalsIgnoreCase("TRUE") == false)
				ret = "WAITING FOR ACCEPTION";
			else if (it.getProperty(BuddyFinderProperties.LocationID).equalsIgnoreCase("" + GOinGlobalData.getInstance().getActiveLocationID()))
				ret = "SAME LOCATION";
			else
				ret = "SOMEWHERE ELSE";
		} else {
			ret = "undef";
		}
		return ret;
	}

	/**
	 * Replaces currentItems with a fresh list rather than editing it, so the adapter must be given
	 * the new list afterwards. Collections.sort reorders the passed list in place.
	 */
	protected void createCurrenItems(ArrayList<DataItem> source) {
		currentItems = new ArrayList<BuddyFinderItem>();
		if (pageKind == BuddyFinderPageKind.Contacts) {
			Collections.sort(source, new DataItemComparator(new String[] { "NAME" }));
			String lastSectionName = null;
			for (DataItem it : source) {
				String secName = getSeciontName(it);
				// Contacts with no usable name get an empty section name and are left out of the
				// list.
				if (secName.length() == 0)
					continue;
				// Headers are compared ignoring case, so for the names Anna, anton and Bert there
				// are two headers, A and B, provided the comparator keeps Anna and anton next to
				// each other.
				if ((lastSectionName == null) || (lastSectionName.equalsIgnoreCase(secName) == false)) {
					// new Section
					currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.Section, secName));
					lastSectionName = secName;
				}
				currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.Contact, it));
			}
		} else if (pageKind == BuddyFinderPageKind.Buddies) {
			
			// The early return leaves exactly one Loading row and ignores the source until notify
			// clears the flag.
			if (loadingBuddies){
				currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.Loading, null));
				return;
			}
			
			// A null source means BuddyData returned no list; this is told apart from an empty
			// list, which just gives no rows.
			if (source != null){
				Iterator<DataItem> it = source.iterator();
				while(it.hasNext()){
					DataItem item = it.next();
					String secName = getSeciontName(item);
					// The section name is stored on the item so that the comparator can sort by
					// it, then by display name.
					item.addProperty(BuddyFinderProperties.SectionName, secName);
				}
				
				// Sort nach SectionName and NAME
				Collections.sort(source, new DataItemComparator(new String[] { BuddyFinderProperties.SectionName, BuddyFinderProperties.DisplayName }));
				
				String lastSectionName = null;
				Iterator<DataItem> iterator = source.iterator();
				while (iterator.hasNext()) {
					DataItem dataItem = iterator.next();
		
					String secName = dataItem.getProperty(BuddyFinderProperties.SectionName);
					if ((lastSectionName == null) || (lastSectionName.equalsIgnoreCase(secName) == false)) {
						// New Section
						currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.Section, secName));
						lastSectionName = secName;
					}
		
					// Headers are added before this check, so in delete mode a header can appear
					// with no rows under it.
					if (dataItem.getProperty(BuddyFinderProperties.RelationState).equalsIgnoreCase("PENDING")) {
						// Not Accepted by me 
						// --> Nur anzeigen wenn nicht in der Löschliste
						if (deletingBuddies == false) {
							currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.ToAccept, dataItem));
						}
					} else{
						if (deletingBuddies == false) {
							currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.Buddy, dataItem));
						} else{
							currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.Deleting, dataItem));
						}
					}
				}
			}
			else{
				// No buddy data available
				if (BuddyData.getInstance().getState() == BuddyDataState.IncorrectPassword){
					currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.IncorrectPassword, null));
				} else{
					currentItems.add(new BuddyFinderItem(BuddyFinderItemKind.Failed, null));
				}
			}
		}
	}
	
	/**
	 * Flips delete mode, swaps the button image to show the mode, then rebuilds the list from the
	 * buddies source.
	 */
	protected void onTrash() {
		deletingBuddies = !deletingBuddies;
		if (deletingBuddies)
			buttonTrash.setBackgroundResource(R.drawable.zalvolio_btn_trash_pressed);
		else
			buttonTrash.setBackgroundResource(R.drawable.zalvolio_btn_trash);
		updateList();
	}

	/**
	 * Runs once, from onFinishInflate, because it looks up child views that exist only after
	 * inflation.
	 */
	protected void initFirstTime() {
		if (firstTimeInit == false)
			return;

		sourceContacts = BuddyFinderTools.getContacts(getContext());
		sourceMyBuddies = new ArrayList<DataItem>();
		// With loadingBuddies still true, this builds only the Loading row, so the adapter starts
		// with a list that is not null.
		createCurrenItems(sourceMyBuddies);

		segmentedCtrl = (SegmentedCtrl2) findViewById(R.id.segmented_ctrl);
		segmentedCtrl.setText(0, "BUDDYS");
		segmentedCtrl.setText(1, "CONTACTS");
		// On a segment change, the source list and the page kind are swapped together before the
		// rows are rebuilt, because getSeciontName depends on pageKind.
		segmentedCtrl.getEventSelectedIndexChanged().register(new GOinEventHandler() {
			public void notify(Object sender, Object tag) {
				if (segmentedCtrl.getSelectedIndex() == 0) {
					// Buddys
					sourceItems = sourceMyBuddies;
					pageKind = BuddyFinderPageKind.Buddies;
					// Trash Button sichtbar
					buttonTrash.setVisibility(VISIBLE);
				} else {
					// Contacts
					sourceItems = sourceContacts;
					pageKind = BuddyFinderPageKind.Contacts;
					// Trash Button unsichtbar
					buttonTrash.setVisibility(INVISIBLE);
				}
				createCurrenItems(sourceItems);
				adapter.setItems(currentItems);
				adapter.notifyDataSetInvalidated();
				searchProvider.setItems(sourceItems);
				searchProvider.updateResult();
			}
		});

		// The trash button is found inside the segmented control's own view tree, not the page's.
		buttonTrash = (Button) segmentedCtrl.findViewById(R.id.buttonTrash);
		buttonTrash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTrash();
			}
		});

		editSearch = (EditText) findViewById(R.id.editSearch);
		adapter = new BuddyFinderAdapter(getContext(), currentItems);
		listItems = (ListView) findViewById(R.id.listItems);
		listItems.setAdapter(adapter);
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position);
			}
		});
		listItems.setTextFilterEnabled(true); // !!!!! important!!!
		// sourceItems is still null at this point; the source list is set on the provider later,
		// when the segment changes or updateList runs.
		if (searchProvider == null) {
			searchProvider = new DataItemSearchProvider(getContext(), editSearch, listItems);
			searchProvider.setListener(this);
			searchProvider.setItems(sourceItems, new String[] { "NAME" });
		}

		firstTimeInit = false;
	}

	protected void hideEdit() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initFirstTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Adapter immer neu setzen
		listItems.setAdapter(this.adapter);

		// Registration here and unregistration in onDetachedFromWindow keep events from reaching a
		// page that is no longer shown; each attach also starts a new buddy update request.
		BuddyData.getInstance().getEventBuddiesChanged().register(this);
		
		BuddyUpdateHandler buh = new BuddyUpdateHandler(getContext());
		buh.updateBuddies();
	}

	/**
	 * Position indexes currentItems directly, so it must match the list last given to the adapter.
	 * Section, Loading and ToAccept rows do nothing here.
	 */
	protected void onItemClicked(int position) {
		BuddyFinderItem item = currentItems.get(position);
		if (item.kind == BuddyFinderItemKind.Contact) {
			DataItem di = (DataItem) item.tag;
			AddBuddyHandler abh = new AddBuddyHandler(getContext());
			abh.addBuddy(di);
		} else if (item.kind == BuddyFinderItemKind.Deleting) {
			DataItem di = (DataItem) item.tag;
			AcceptBuddyHandler abh = new AcceptBuddyHandler(getContext());
			// In delete mode, tapping a buddy calls acceptBuddy with false.
			abh.acceptBuddy(di, false);
		} else if (item.kind == BuddyFinderItemKind.Buddy) {
			// Buddy rows are cast to PosItem, so buddy data items must be PosItem instances; only
			// buddies at the active location open a page.
			PosItem posItem = (PosItem) item.tag;
			String stringID = posItem.getProperty(BuddyFinderProperties.LocationID);
			int locID = GOinGlobalData.getInstance().getActiveLocationID();
			if (stringID.equalsIgnoreCase("" + locID)) {
				// If this returns true, the page is not shown.
				if (BuddyFinderTools.askForActivateBuddyFinder(getContext()))
					return;
				ZalvoLioPagesInflater.showPage(getContext(), (PosItem) item.tag);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BuddyData.getInstance().getEventBuddiesChanged().unregister(this);
		hideEdit();
	}
	
	@Override
	public void onSearchProviderResult(ArrayList<DataItem> result) {
		createCurrenItems(result);
		adapter.setItems(currentItems);
		adapter.notifyDataSetInvalidated();
	}


	/**
	 * The Handler is bound to the looper of the thread that constructs the page, so messages from
	 * notify run updateList there.
	 */
	private Handler handlerUpdateList = new Handler(){
	         @Override
	      public void handleMessage(Message msg) {
	     	   // Update List in the UI Thread
	   		   updateList();
	      }
	};
	
	/**
	 * Always switches the source back to the buddies list, since it is only reached from the
	 * buddies view or from trash.
	 */
	private void updateList(){
		sourceItems = sourceMyBuddies;
		createCurrenItems(sourceItems);
		adapter.setItems(currentItems);
		adapter.notifyDataSetInvalidated();
		searchProvider.setItems(sourceItems);
		searchProvider.updateResult();
	}

	@Override
	public void notify(Object sender, Object tag) {
   	   // May be called from outside the UI thread, so it only stores data and flags; the list is
   	   // rebuilt only if the buddies segment is showing.
   	   sourceMyBuddies = BuddyData.getInstance().getBuddies();
   	   loadingBuddies = false;
   	   if (segmentedCtrl.getSelectedIndex() == 0) {
   		   handlerUpdateList.sendEmptyMessage(0);
   	   }
	}
}
