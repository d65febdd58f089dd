/*
 * Loads the fair's data sets into the shared global data on a background thread, then signals
 * completion through the event given to the constructor. startAsync starts a named thread that
 * runs loadData. loadData loads the customized strings file first and then the global data. It
 * then adds each data file in turn, sorts the exhibitors and stands, and stamps a kind on the main
 * collections, posting progress text between the steps. It ends by naming the POI categories,
 * loading the favourites list, adding highlighted exhibitors to it and firing "done" on
 * resultEvent from the worker thread.
 */
package com.zalvolio.fairs.data;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.base.ProgressInfo;
import com.allevan.data.FavouriteList;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItemComparator;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.PosItems;
import com.allevan.interfaces.IAsyncWorker;
import com.zalvolio.fairs.favorites.FavoritesTools;
import com.zalvolio.fairs.pois.POITools;

import java.io.File;

public class DataInitializer implements IAsyncWorker
{
	/**
	 * Event fired with "done" at the end of loadData; getResultEvent hands the same instance to
	 * callers.
	 */
	private GOinEvent resultEvent;
	
	/**
	 * Shared by every thread that startAsync creates, so each of those threads runs the full
	 * loadData.
	 */
	private Runnable r = new Runnable()
	{
		@Override
		public void run()
		{
			loadData();
		}
	};
		
	public DataInitializer(GOinEvent resultEvent)
	{
		this.resultEvent = resultEvent;
	}
	
	@Override
	public GOinEvent getResultEvent()
	{
		return resultEvent;
	}

	@Override
	public void startAsync()
	{
		// Each call creates a new thread, so calling startAsync twice loads and registers
		// everything twice.
		Thread t = new Thread(r);
		t.setName("ZalvoLioDataInitializer");
		t.start();
	}
	
	private void loadData()
	{
		
		ProgressInfo progressInfo = GOinGlobalData.getInstance().getProgressInfo();
		
		GOinGlobalData gd = GOinGlobalData.getInstance();
	
		// The file name is itself a string lookup, and the file is placed under /Customizing/
		// within the location path.
		String fileName = "/Customizing/"+GOinString.getString("GOinLocationManager.CustomizedStringsFileName");
 
		File customizedFile = gd.genLocationFileName(fileName);

		// Loaded before gd.load and before any progress text below is looked up through
		// GOinString.
		GOinString.getInstance().loadCustomizedFile(customizedFile);

    gd.getProgressInfo().setInfo("Loading data ...");
       		     
		gd.load();

    try
    {
      // The loader pauses for five seconds here; an interrupt only prints its stack trace, and
      // loading carries on.
      Thread.sleep(5000);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    } 
 
		// Set before any data file is added, so every item loaded below is created after the
		// extension is in place.
		DataItem.setLcidExtension(GOinString.getString("LCID_EXT"));
		
		progressInfo.setInfo(-1, GOinString.getString("StartScreen.LoadingExhibitors"), 0);

		DataItems exhibitors = gd.addDataItems(DataItemConsts.DI_EXHIBITORS,"Exhibitor.dat", "FairExhibitors");
		
		// Exhibitors are ordered by the NAME property alone.
		exhibitors.sort(new DataItemComparator(new String[]{DataItemProperties.Name}));
		
		DataItemTools.applyKind(exhibitors, DataItemKind.KIND_Exhibitor);
		
		progressInfo.setInfo(-1, GOinString.getString("StartScreen.LoadingStands"), 0);

		PosItems stands = gd.addPosItems(DataItemConsts.PI_STANDS, "MyStands.dat", "FairExhibitors");
		
		// Stands are ordered by BUILDING first and then by NAME within each building.
		stands.sort(new DataItemComparator(new String[]{"BUILDING", "NAME"}));
		
		DataItemTools.applyKind(stands, DataItemKind.KIND_Stand);
		
		gd.addPosItems(DataItemConsts.PI_BUILDINGS, "Buildings.dat", "FairExhibitors");

		gd.addPosItems(DataItemConsts.PI_GPSREF, "GPSRef.dat", "Fair");
	
		// Loaded after both exhibitors and stands, so the collections this relation joins are
		// already registered.
		gd.addDataRelationItems(DataItemConsts.RI_EXHIBITOR_STANDS, "ExhibitorStandRel.dat", "FairExhibitors");
		
		progressInfo.setInfo(-1, GOinString.getString("StartScreen.LoadingSpeakers"), 0);

		DataItems speakers = gd.addDataItems(DataItemConsts.DI_SPEAKERS, "Speakers.dat", "FairSpeakers");
  	
    DataItemTools.applyKind(speakers, DataItemKind.KIND_Speaker);
   
    progressInfo.setInfo(-1, GOinString.getString("StartScreen.LoadingTravelConnections"), 0);

    DataItems travelconnections = gd.addDataItems(DataItemConsts.DI_TRAVELCONNECTIONS, "TravelConnections.dat", "Fair");
    
    DataItemTools.applyKind(travelconnections, DataItemKind.KIND_TravelConnection);
   
		gd.addDataItems(DataItemConsts.DI_COLORS, "Colors.dat", "CI");
		
		progressInfo.setInfo(-1, GOinString.getString("StartScreen.LoadingAdvertisement"), 0);

		gd.addDataItems(DataItemConsts.DI_ADVERTISEMENT_MAINMENU, "Advertisement.MainMenu.iPhone.dat", "Fair");

		gd.addDataItems(DataItemConsts.DI_ADVERTISEMENT_EXHIBITORSPAGE, "Advertisement.ExhibitorsPage.iPhone.dat", "Fair");
	
		
		progressInfo.setInfo(-1, GOinString.getString("StartScreen.LoadingConferences"), 0);
		
    String eventsBundleName = GOinString.getString("FairData.ConferencesBundle");
		
    // Registered through addPosItems under a DI_ key, with its bundle name taken from the
    // localized strings.
    PosItems events = gd.addPosItems(DataItemConsts.DI_CONFERENCES, "Conferences.dat", GOinString.getString("FairData.ConferencesBundle"));    

  	DataItemTools.applyKind(events, DataItemKind.KIND_Conference);

    DataItems poiCategories = gd.addDataItems(DataItemConsts.DI_POICATEGORIES, "POICategories.dat", "Fair");
    
    DataItemTools.applyKind(poiCategories, DataItemKind.KIND_POICategory);
    
    
    // The NAME of each category is filled from POITools, keyed by the category uid as a string.
    for(DataItem category : poiCategories.getItems())
   	 category.addProperty(DataItemProperties.Name, POITools.getCategoryName(category.getUid().toString()));
    
    // Favourites must be loaded before the loop below, or isFavDataItem would not see favourites
    // that were already stored.
    FavouriteList.getInstance().load();
    
    // Highlighted exhibitors are added to the favourites automatically
    for(DataItem item : exhibitors.getItems())
    	  if (item.hasProperty(DataItemProperties.Highlighted) && !FavoritesTools.isFavDataItem(item))
    		  			FavoritesTools.addRemoveDataItem(item);
			
  	progressInfo.setInfo(-1, "Init Data", 0);
		// This fires on the worker thread, so listeners must move any UI work to the UI thread
		// themselves.
		resultEvent.fireEvent(this, "done");
 
	}
}
