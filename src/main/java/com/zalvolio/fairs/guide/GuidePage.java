/*
 * Builds the home menu as a grid of buttons whose entries are chosen at run time. onFinishInflate
 * starts the buddy-finder thread and sets the background. It then calls createButtons, which
 * collects fourteen hidden buttons, and after that calls addFunction once per menu entry, which
 * fills the next free button with a title and a command tag. Several entries appear only when a
 * data collection is non-empty or a CISettings flag allows them. A click reads the button's tag,
 * and onFunction dispatches it to a handler, which opens a page through MainActivity or, for the
 * ticket shop, an external URL. createButtons must run before any addFunction call, because
 * addFunction only fills buttons already in the list.
 */
package com.zalvolio.fairs.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.buddyfinder.BuddyFinderThread;
import com.zalvolio.fairs.ci.CIImages;
import com.zalvolio.fairs.ci.CISettings;
import com.zalvolio.fairs.ci.CITools;

import java.util.ArrayList;

public class GuidePage extends LinearLayout
{
	/**
	 * Command IDs are stored as button tags by addFunction and compared case-insensitively in
	 * onFunction.
	 */
	private static final String COMMANDID_EXHIBITORS = "COMMANDID_EXHIBITORS";
	private static final String COMMANDID_EVENTS = "COMMANDID_EVENTS";
	private static final String COMMANDID_CONFERENCES = "COMMANDID_CONFERENCES";
	private static final String COMMANDID_SPEAKERS = "COMMANDID_SPEAKERS";
	private static final String COMMANDID_MAP = "COMMANDID_MAP";
	private static final String COMMANDID_FAVORITES = "COMMANDID_FAVORITES";
	private static final String COMMANDID_TRAVELCONNECTIONS = "COMMANDID_TRAVELCONNECTIONS";
	private static final String COMMANDID_POICATEGORIES = "COMMANDID_POICATEGORIES";
	private static final String COMMANDID_NEWS = "COMMANDID_NEWS";
	private static final String COMMANDID_YOUTUBE = "COMMANDID_YOUTUBE";
	private static final String COMMANDID_BUDDYFINDER = "COMMANDID_BUDDYFINDER";
	private static final String COMMANDID_CITYGUIDE = "COMMANDID_CITYGUIDE";
	private static final String COMMANDID_MORE = "COMMANDID_MORE";
	private static final String COMMANDID_INTERAIRPORT = "COMMANDID_INTERAIRPORT";
	private static final String COMMANDID_MOBILEURL = "COMMANDID_MOBILEURL";

	/**
	 * Holds buttons in the order createButtons adds them, row by row with button1 before button2,
	 * which fixes where each menu entry lands.
	 */
	private ArrayList<Button> buttons = new ArrayList<Button>();
	
	public GuidePage(Context context)
	{
		super(context);
	}
	
	public GuidePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	protected void onExhibitors(){
		MainActivity.showPageID(getContext(), "ExhibitorsGuide");
	}
	
	protected void onEvents(){
		MainActivity.showPageID(getContext(), "EventDays");
	}

	protected void onSpeakers(){
		MainActivity.showPageID(getContext(), "Speakers");
	}
	
	protected void onMap(){
		MainActivity.showPageID(getContext(), "Map");
	}

	protected void onFavorites(){
		MainActivity.showPageID(getContext(), "Favorites");
	}
	
	protected void onTravelConnections(){
		MainActivity.showPageID(getContext(), "TravelConnections");
	}
	
	protected void onPOICategories(){
		MainActivity.showPageID(getContext(), "POICategories");
	}
	
	protected void onMore(){
		MainActivity.showPageID(getContext(), "More");
	}

	protected void onConferences(){
		MainActivity.showPageID(getContext(), "Conferences");
	}

	protected void onYouTube(){
		MainActivity.showPageID(getContext(), "YouTube");
	}
	
	protected void onNews(){
		MainActivity.showPageID(getContext(), "News");
	}

	protected void onBuddyFinder(){
		MainActivity.showPageID(getContext(), "BuddyFinder");
	}
	
	protected void onCityGuide(){
		MainActivity.showPageID(getContext(), "BuddyFinder");
	}
	
	protected void onInterAirport(){
		// Unlike the other handlers, this one opens a URL taken from a localized string with an
		// ACTION_VIEW intent instead of showing an in-app page.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOinString.getString("onInterAirport.URL")));
		getContext().startActivity(browserIntent);
	}
	
	protected void onMobileSite(){
		MainActivity.showPageID(getContext(), "MobileURL");
	}
	
	/**
	 * Matches the button tag against each command ID ignoring case; a tag matching none of them
	 * does nothing.
	 */
	protected void onFunction(String function) {
		if(function.equalsIgnoreCase(COMMANDID_EXHIBITORS)) {
			onExhibitors();
		} else 
		if(function.equalsIgnoreCase(COMMANDID_EVENTS)) {
			onEvents();
		} else 
		if(function.equalsIgnoreCase(COMMANDID_SPEAKERS)) {
			onSpeakers();
		} else 
		if(function.equalsIgnoreCase(COMMANDID_MAP)) {
			onMap();
		} else
		if(function.equalsIgnoreCase(COMMANDID_FAVORITES)) {
			onFavorites();
		} else
		if(function.equalsIgnoreCase(COMMANDID_TRAVELCONNECTIONS)) {
			onTravelConnections();
		} else 
		if(function.equalsIgnoreCase(COMMANDID_POICATEGORIES)) {
			onPOICategories();
		} else 
		if(function.equalsIgnoreCase(COMMANDID_MORE)) {
			onMore();
		} else
		if(function.equalsIgnoreCase(COMMANDID_CONFERENCES)) {
			onConferences();
		} else
		if(function.equalsIgnoreCase(COMMANDID_YOUTUBE)) {
			onYouTube();
		} else
		if(function.equalsIgnoreCase(COMMANDID_NEWS)) {
			onNews();
		} else
		if(function.equalsIgnoreCase(COMMANDID_BUDDYFINDER)) {
			onBuddyFinder();
		} else
		if(function.equalsIgnoreCase(COMMANDID_CITYGUIDE)) {
			onCityGuide();
		} else
		if(function.equalsIgnoreCase(COMMANDID_INTERAIRPORT)) {
			onInterAirport();
		}else
		if(function.equalsIgnoreCase(COMMANDID_MOBILEURL)) {
			onMobileSite();
		}
	}
	
	protected void addButton(View view, int resButtonID)
	{
		Button button = (Button)view.findViewById(resButtonID);
		// INVISIBLE keeps the button's space in the layout, so unused slots leave the grid shape
		// intact; addFunction later treats any non-VISIBLE button as free.
		button.setVisibility(INVISIBLE);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onFunction((String)v.getTag());
			}
		});
		
		// Normal and pressed backgrounds are each given as a CI image name plus a drawable
		// resource.
		button.setBackgroundDrawable(CITools.createStateListDrawable(getContext(), "PICTURE.ELEM_MAIN_BUTTON.png", R.drawable.zalvolio_btn_guide_normal, "PICTURE.ELEM_MAIN_BUTTON_ACTIVE.png", R.drawable.zalvolio_btn_guide_pressed));
		
		buttons.add(button);
	}

	protected void createButtons(int resID)
	{
		// Both buttons are looked up inside the row view because every row reuses the IDs button1
		// and button2; a search of the whole page would return the same two buttons each time.
		View view = findViewById(resID);
		addButton(view, R.id.button1);
		addButton(view, R.id.button2);
	}

	protected void createButtons()
	{
		// Seven rows of two give fourteen slots. The most entries onFinishInflate can add is also
		// fourteen, with every optional one enabled.
		createButtons(R.id.buttonLine1);
		createButtons(R.id.buttonLine2);
		createButtons(R.id.buttonLine3);
		createButtons(R.id.buttonLine4);
		createButtons(R.id.buttonLine5);
		createButtons(R.id.buttonLine6);
		createButtons(R.id.buttonLine7);
	}
		
	// Assigns the function to the first button that is not yet in use
	protected void addFunction(String functionTitle, String command)
	{
		for(Button button : buttons)
		{
			// Buttons become VISIBLE only here, so each call takes the next unused slot. A call
			// made after all slots are filled finds no free button and adds nothing.
			if(button.getVisibility() != VISIBLE)
			{
				button.setTag(command);
				button.setText(functionTitle);
				button.setVisibility(VISIBLE);
				break;
			}
		}
	}
		
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The buddy-finder thread starts whenever this page is inflated, whether or not the
		// Buddyfinder entry is later added.
		BuddyFinderThread.start(getContext());
		
		GOinGlobalData gd = GOinGlobalData.getInstance();
		
		View mainScreen = findViewById(R.id.mainScreen);
		mainScreen.setBackgroundDrawable(new BitmapDrawable(CIImages.getImage(getContext(), "PICTURE.HOME_SCREEN.png", 0)));
		
		createButtons();
		
		addFunction(GOinString.getString("ExhibitorsGuideController.Title"), COMMANDID_EXHIBITORS);
		addFunction(GOinString.getString("EventDaysController.Title"), COMMANDID_EVENTS);
		// Conferences, Speakers and Travel Connections appear only when their global collections
		// hold at least one item, so empty sections get no button.
		if (gd.getPosItems("CONFERENCES").getItems().length > 0)
			addFunction(GOinString.getString("ConferencesController.Title"), COMMANDID_CONFERENCES);
		addFunction(GOinString.getString("MapController.Title"), COMMANDID_MAP);
		if (gd.getDataItems("SPEAKERS").getItems().length > 0)
			addFunction(GOinString.getString("SpeakersController.Title"), COMMANDID_SPEAKERS);
		if (gd.getDataItems("TravelConnections").getItems().length > 0)
			addFunction(GOinString.getString("TravelConnectionsController.Title"), COMMANDID_TRAVELCONNECTIONS);
		addFunction(GOinString.getString("POICategoriesController.Title"), COMMANDID_POICATEGORIES);
		addFunction(GOinString.getString("FavoritesController.Title"), COMMANDID_FAVORITES);
		if(CISettings.isNewsSupported()) {
			// News, YouTube and Buddyfinder use fixed English titles rather than localized
			// strings.
			addFunction("News", COMMANDID_NEWS);
		}
		if (CISettings.isYouTubeSupported())
		{
			addFunction("YouTube", COMMANDID_YOUTUBE);
		}
		
		if (CISettings.isBuddyFinderSupported())
		{
			addFunction("Buddyfinder", COMMANDID_BUDDYFINDER);
		}
		
		// The mobile site entry appears only when CISettings returns a non-empty URL.
		if(CISettings.getMobileURL().length() > 0) {
			addFunction(GOinString.getString("GuideController.MobileSite"), COMMANDID_MOBILEURL);
		}
		
		addFunction(GOinString.getString("MoreController.Title"), COMMANDID_MORE);
		
		// The ticket shop is only offered for this one location
		if (gd.getActiveLocationID() == 252)
			addFunction("Ticket Shop", COMMANDID_INTERAIRPORT);
	}	
}
