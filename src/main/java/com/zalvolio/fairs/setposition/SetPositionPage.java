/*
 * Lets the user set their own position by picking an exhibitor or a stand from a searchable,
 * letter-grouped list. onFinishInflate loads both lists, builds the table and wires the list, the
 * two-tab control and the search provider, whose filtered results come back through
 * onSearchProviderResult. The exhibitor tab shows every exhibitor, while the stand tab first asks
 * for a hall and then lists only that hall's stands. A tap turns the chosen stand's stored
 * position into a MyLocation, hands it to the map and the Locator, navigates back and fires
 * eventLocationSelected.
 */
package com.zalvolio.fairs.setposition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinEventHandler;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.GeoRef;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemSearchProvider;
import com.zalvolio.fairs.data.IDataItemSearchProviderResult;
import com.zalvolio.fairs.exhibitors.ExhibitorTools;
import com.zalvolio.fairs.general.SegmentedCtrl2;
import com.zalvolio.fairs.general.SelectHallHelper;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.GPSConverter;
import com.zalvolio.fairs.map.MapPage;
import com.zalvolio.fairs.map.MapTools;
import com.zalvolio.fairs.tableview.ZalvoLioTableAdapter;
import com.zalvolio.fairs.tableview.ZalvoLioTableItem;
import com.zalvolio.fairs.tableview.ZalvoLioTableItemKind;
import com.calterix.android.maps.MapTrackingMode;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.MyLocation;

import java.util.ArrayList;

public class SetPositionPage extends LinearLayout 
	implements IDataItemSearchProviderResult
{
	/**
	 * allExhibitors holds new DataItems carrying only the UID, NAME and KIND "ExhibitorLite";
	 * allStands holds only the stand PosItems whose position passes MapTools.isValidPos.
	 */
	private ArrayList<DataItem> allExhibitors;
	private ArrayList<DataItem> allStands;
	
	public SetPositionPage(Context context) {
		super(context);
		setId(R.id.mainScreen);
	}

	public SetPositionPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setId(R.id.mainScreen);
	}

	private ZalvoLioTableAdapter adapter;
	private ListView listItems;
	/**
	 * Rebuilt on every list change, so a position reported by the ListView always indexes the rows
	 * currently shown, headers included.
	 */
	private ArrayList<ZalvoLioTableItem> tableItems = new ArrayList<ZalvoLioTableItem>();
	private DataItemSearchProvider searchProvider;
	private ArrayList<DataItem> sourceItems;
	
	private EditText editSearch;

	private GOinEvent eventLocationSelected = new GOinEvent();
	
	public GOinEvent getEventLocationSelected() {
		return eventLocationSelected;
	}
	
	/**
	 * Uses the first character of NAME as the group letter, for example "Acme" gives "A"; a
	 * missing or empty name gives "", so those items share one blank header.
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
	 * Inserts a header whenever the letter differs, ignoring case, from the previous item's
	 * letter, so only neighbouring items are grouped: "Apple", "avocado", "Bolt" give header A,
	 * Apple, avocado, header B, Bolt. The start value "----" has four characters, so it can never
	 * equal a one-letter category and the first item always gets a header.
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
	 * Sets the adapter again each time the view is attached to a window.
	 */
	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		listItems.setAdapter(adapter);
	}

	/**
	 * Header rows are ignored. A "Stand" row is itself the PosItem, while an "ExhibitorLite" row
	 * uses only the first stand found for its UID; an exhibitor without stands leaves geoRef null
	 * and the tap does nothing.
	 */
	protected void onItemClicked(int index) {
		ZalvoLioTableItem item = tableItems.get(index);
		
		if (item.itemKind == ZalvoLioTableItemKind.DataItem) {
			DataItem dataItem = (DataItem)item.tag;

			String kind = dataItem.getProperty("KIND");

			GeoRef geoRef = null;
			// Stands keep the floor as z = level * 3 (as MapPage.showMapPosition reads it).
			PosItem standItem = null;
			
			if (kind.equalsIgnoreCase("Stand")) {
				standItem = (PosItem)dataItem;
				geoRef = GPSConverter.metersToLatLong(standItem);	
			}
			else if (kind.equalsIgnoreCase("ExhibitorLite")) {
				ArrayList<PosItem> posItems = 
						ExhibitorTools.getStands(dataItem.getUid());
				
				if (posItems.size() != 0) {
					standItem = posItems.get(0);
					geoRef = GPSConverter.metersToLatLong(standItem);
				}
			}

			if (geoRef != null) {
				// The level is the stand's z divided by 3 and truncated to int, so z = 6 gives
				// level 2.
				MyLocation myLocation = new MyLocation(
						geoRef.getLatitude(),
						geoRef.getLongitude(),
						(int) (standItem.getPos().z / 3),
						10, 
						true);
				
				
				// The map is updated only when a MapPage instance exists; the Locator update,
				// navigation and event below run either way.
				if (MapPage.getInstance() != null) {
					MapView mapView = MapPage.getInstance().getMapView();
					// The map takes the chosen location first, so that tracking starts there.
					mapView.setMyLocation(myLocation);

					if (mapView.getTrackingMode() == MapTrackingMode.None) {
						mapView.setTrackingMode(MapTrackingMode.Position);
					}
					// move the map
					mapView.animateToMyLocation(myLocation);
				}
				
				// Listeners of eventLocationSelected are notified only after the Locator holds the
				// new location and the page has gone back.
				Locator.getInstance().setMyLocation(myLocation, false);
				MainActivity mainActivity = (MainActivity) this.getContext();
				mainActivity.back();
				
				getEventLocationSelected().fireEvent(this, myLocation);
				
				
			}
			
		}
		
	}
	
	/**
	 * Keeps the stands whose BUILDING equals the chosen hall, ignoring case, then makes that list
	 * the search source and asks the provider to recompute its result.
	 */
	protected void onHallSelected(String hall) {
		sourceItems = new ArrayList<DataItem>();
		
		for (DataItem dataItem : allStands) {
			if (dataItem.hasProperty("BUILDING") &&
					dataItem.getProperty("BUILDING").equalsIgnoreCase(hall)) {
				sourceItems.add(dataItem);
			}
		}
		
		searchProvider.setItems(sourceItems, new String [] { "NAME" });
		searchProvider.updateResult();
	}
	
	/**
	 * The halls offered come from allStands, so only halls with at least one valid stand appear;
	 * the chosen hall arrives as the event tag string.
	 */
	protected void showSelectHalls() {
		SelectHallHelper selectHallHelper = new SelectHallHelper();
		selectHallHelper.genHalls(allStands);
		selectHallHelper.getEventSelecetd().register(
			new IGOinEventHandler() {
				@Override
				public void notify(Object sender, Object tag) {
					onHallSelected((String)tag);
				}
			});
		selectHallHelper.show(getContext());
	}
	
	/**
	 * Tab 0 searches all exhibitors again; tab 1 opens the hall chooser, and the list keeps its
	 * current content until a hall is picked.
	 */
	protected void onTabIndexChanged() {
		int selectedIndex = segmentedCtrl.getSelectedIndex();
		
		if (selectedIndex == 0) {
			sourceItems = allExhibitors;
			searchProvider.setItems(sourceItems, new String [] { "NAME" });
			searchProvider.updateResult();
		}
		else if (selectedIndex == 1) {
			showSelectHalls();
		}
		
	}

	private SegmentedCtrl2 segmentedCtrl;
	
	/**
	 * The order matters: both lists must exist before the first table is built, and listItems must
	 * be found before the search provider is created, because the provider is given the list and
	 * the search field. The first table comes straight from createCurrenItems, not from a provider
	 * result.
	 */
	@Override
	protected void onFinishInflate () {
		super.onFinishInflate();

		DataItems exhibitors = GOinGlobalData
				.getInstance()
				.getDataItems(
						"EXHIBITORS");
		
		allExhibitors = new ArrayList<DataItem>();
		
		
		for (DataItem exhibitor : exhibitors.getItems()) {
			DataItem newItem = new DataItem();
			newItem.setUid(exhibitor.getUid());
			newItem.addProperty("NAME",
					exhibitor.getProperty("NAME"));
			newItem.addProperty("KIND", "ExhibitorLite");
			allExhibitors.add(newItem);
		}

		allStands = new ArrayList<DataItem>();
		
		PosItems stands = GOinGlobalData
				.getInstance()
				.getPosItems(
						"STANDS");
		for (PosItem stand : stands.getItems()) {
			if (MapTools.isValidPos(stand.getPos())) {
				allStands.add(stand);	
			}
		}


		
		sourceItems = allExhibitors;
		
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

		segmentedCtrl = (SegmentedCtrl2)findViewById(R.id.segmentedCtrl);
		
		segmentedCtrl.setText(0, GOinString.getString("SetPositionViewController.Exhibitors"));
		segmentedCtrl.setText(1, GOinString.getString("SetPositionViewController.Stands"));
		
		segmentedCtrl.getEventSelectedIndexChanged().register(
				new GOinEventHandler() {
					
					@Override
					public void notify(Object sender, Object tag) {
						onTabIndexChanged();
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
	 * Replaces tableItems with a table built from the filtered items, so later taps index the
	 * filtered rows, and hands the same list to the adapter.
	 */
	@Override
	public void onSearchProviderResult(ArrayList<DataItem> result) {
		
		createCurrenItems(result);
		adapter.setItems(tableItems);
		adapter.notifyDataSetChanged();
		
	}

	


}
