/*
 * Runs the app as one screen holding a stack of pages: it registers a fixed set of native page
 * groups plus one GML page group whose inflater this activity feeds. A stack of variable providers
 * tracks the page stack: every page switch pushes one, and every removed view pops one. The top
 * provider is handed to the inflater so each GML page reads its own data. The activity also builds
 * the views for a few custom GML elements, forwards locator fixes to the Locator singleton, and
 * runs a periodic bundle update check that may ask the user to install updates.
 */
package com.zalvolio.fairs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.base.GOinUpdateInfo;
import com.allevan.base.VarProvider;
import com.allevan.bundles.BundleUpdateCheck;
import com.allevan.bundles.BundleUpdater;
import com.allevan.controls.admin.AdminPageGroup;
import com.allevan.controls.customlayout.CustomLayoutActivity;
import com.allevan.controls.general.INavigationActivityDelegate;
import com.allevan.data.Pos3D;
import com.allevan.gml.atomic.GmlAtomHeader;
import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.base.GmlEventHandlerContainer;
import com.allevan.gml.base.GmlPageEventHandlerContainer;
import com.allevan.gml.elements.GmlElemButton;
import com.allevan.gml.views.GmlFileInputStreamProvider;
import com.allevan.gml.views.GmlInflater;
import com.allevan.gml.views.GmlPage;
import com.allevan.gml.views.GmlPageGroup;
import com.allevan.interfaces.IGOinActivityListener;
import com.allevan.interfaces.IGOinEventHandler;
import com.allevan.interfaces.IGmlElementInflater;
import com.allevan.interfaces.IGmlParserElementGenerator;
import com.allevan.interfaces.IVarProvider;
import com.allevan.map.MapSettings;
import com.allevan.map.MapUserPos;
import com.allevan.provider_temp.WayProvider;
import com.allevan.ways.WayResult;
import com.allevan.ways.WayTools;
import com.zalvolio.android.locator.Location;
import com.zalvolio.android.locator.LocationListener;
import com.zalvolio.android.locator.LocationManager;
import com.zalvolio.fairs.buddyfinder.BuddyFinderPageGroup;
import com.zalvolio.fairs.ci.CIImages;
import com.zalvolio.fairs.ci.StyleGuides;
import com.zalvolio.fairs.conferences.ConferencesPageGroup;
import com.zalvolio.fairs.events.EventTools;
import com.zalvolio.fairs.events.EventsPageGroup;
import com.zalvolio.fairs.exhibitors.ExhibitorsPageGroup;
import com.zalvolio.fairs.favorites.FavoritesPageGroup;
import com.zalvolio.fairs.general.GoogleAnalyticsTools;
import com.zalvolio.fairs.gml.GmlElemExportToCalendar;
import com.zalvolio.fairs.gml.GmlElemHallStand;
import com.zalvolio.fairs.gml.GmlElemPublicTransportRoute;
import com.zalvolio.fairs.gml.GmlHallStand;
import com.zalvolio.fairs.gml.GmlTableButton;
import com.zalvolio.fairs.guide.GuidePageGroup;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.MapPageGroup;
import com.zalvolio.fairs.more.MorePageGroup;
import com.zalvolio.fairs.news.NewsPageGroup;
import com.zalvolio.fairs.pois.POIsPageGroup;
import com.zalvolio.fairs.products.ProductsPageGroup;
import com.zalvolio.fairs.setposition.SetPositionPageGroup;
import com.zalvolio.fairs.speakers.SpeakersPageGroup;
import com.zalvolio.fairs.stands.StandsPageGroup;
import com.zalvolio.fairs.timetables.TimetablesPageGroup;
import com.zalvolio.fairs.travelconnections.TravelConnectionsPageGroup;
import com.zalvolio.fairs.updates.DoUpdateHelper;
import com.zalvolio.fairs.youtube.YouTubePageGroup;
import com.calterix.android.maps.MyLocation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends CustomLayoutActivity implements IGOinActivityListener, IGmlElementInflater, IGmlParserElementGenerator, LocationListener, INavigationActivityDelegate
{
	/**
	 * Static, so it is shared by every instance; onBundleUpdater sets it from each check result
	 * and doUpdates clears it before installing.
	 */
	private static boolean updatesAvailable = false;
	public static boolean isUpdatesAvailable() { return updatesAvailable; }

	/**
	 * Created in initPageGroups and null before that, so every page-switch and provider method
	 * here depends on initPageGroups having run.
	 */
	private GmlInflater gmlInflater;
	/**
	 * Filled in initPageGroups with the page event handler container first and this activity
	 * second; the inflater and every table button send their events through it.
	 */
	private GmlEventHandlerContainer eventHandlerContainer = new GmlEventHandlerContainer();
	private GmlPageEventHandlerContainer pageEventHandlerContainer = new GmlPageEventHandlerContainer();
	private LocationManager locationManager;
	/**
	 * The last entry belongs to the page on top; entries are pushed by gmlElemSwitchPage and
	 * popped by onViewRemoved, so depth follows the page stack.
	 */
	private ArrayList<VarProvider> varProviderStack = new ArrayList<VarProvider>();

	/**
	 * Snaps the user position onto the current route when it lies closer than 50 distance units to
	 * it, overwriting only x and y. For example, a distance of 30 replaces x and y and returns
	 * true, while a distance of exactly 50 leaves the position alone and returns false. With no
	 * route it also returns false.
	 */
	protected boolean transformToWay(MapUserPos userPos) {
		boolean result = false;

		WayResult wayResult = MapSettings.getInstance().getWayResult();
		if (wayResult != null) {
			float dist = WayTools.getDistanceToWay(wayResult, userPos); 
			if (dist < 50) {
				Pos3D tempPos = WayTools.getPosOnWay(wayResult, userPos);
				userPos.x = tempPos.x;
				userPos.y = tempPos.y;
				
				result = true;
			}
		}

		return result;
	}

	/**
	 * The provider is pushed and set on the inflater before switching, so the new page is inflated
	 * with it rather than with the previous page's data.
	 */
	public boolean gmlElemSwitchPage(String newPage, GmlElemBase sender, VarProvider varProvider) {
		varProviderStack.add(varProvider);
		gmlInflater.setiVarProvider(varProvider);
		return super.gmlElemSwitchPage(newPage, sender);
	}

	@Override
	public boolean gmlElemSwitchPage(String newPage, GmlElemBase sender) {
		// onViewRemoved pops an entry on every back, so a page without a provider of its own
		// pushes the one in use again.
		return gmlElemSwitchPage(newPage, sender, (VarProvider) gmlInflater.getVarProvider());
	}

	/**
	 * Switches with the provider currently in use and returns whatever view is on top afterwards.
	 */
	public static View showPageID(Context context, String pageID) {
		MainActivity customLayoutActivity = (MainActivity)context;
		// The context must be a MainActivity or the cast throws.
		customLayoutActivity.gmlElemSwitchPage(pageID, null);
		return customLayoutActivity.getTopView();
	}

	/**
	 * Returns null while no page has pushed a provider; the context must be a MainActivity.
	 */
	public static VarProvider getVarProvider(Context context) {
		MainActivity customLayoutActivity = (MainActivity)context;
		return customLayoutActivity.getVarProvider();
	}

	public GmlPageEventHandlerContainer getPageEventHandlerContainer() { return pageEventHandlerContainer; }

	/**
	 * Returns null on an empty stack instead of throwing.
	 */
	public VarProvider getVarProvider() {
		return  varProviderStack.size() == 0 ? null : varProviderStack.get(varProviderStack.size() - 1);
	}

	public GmlEventHandlerContainer getEventHandlerContainer() { return eventHandlerContainer; }

	/**
	 * The given provider belongs to the new page and is popped again when that page's view is
	 * removed.
	 */
	public static View showPageID(Context context, String pageID, VarProvider varProvider) {
		MainActivity customLayoutActivity = (MainActivity)context;
		customLayoutActivity.gmlElemSwitchPage(pageID, null, varProvider);
		return customLayoutActivity.getTopView();
	}

	/**
	 * Swaps the top provider in place instead of pushing, so stack depth still matches page depth,
	 * then redraws the page with the new data. Nothing happens when the top view holds no view
	 * with the gmlPage id.
	 */
	public static void updateGmlPage(Context context, VarProvider varProvider) {
		MainActivity activity = (MainActivity)context;
		GmlPage gmlPage = (GmlPage) activity.getTopView().findViewById(R.id.gmlPage);

		if (gmlPage != null) {
			activity.varProviderStack.remove(activity.varProviderStack.size() - 1);
			activity.varProviderStack.add(varProvider);
			activity.gmlInflater.setiVarProvider(varProvider);
			gmlPage.updatePage();
		}
	}

	/**
	 * Only one timer is kept; startUpdateTimer cancels the old one before replacing it, and
	 * onDestroy cancels it.
	 */
	private Timer timerUpdate;
	
	public void doUpdates() {
		// The flag is cleared before the update starts, so isUpdatesAvailable reports false while
		// installing.
		updatesAvailable  = false;

		DoUpdateHelper doUpdateHelper = new DoUpdateHelper(this);
		doUpdateHelper.startUpdate();
	}

	/**
	 * An empty updater resets the global update info, including the hint flag, so a later
	 * non-empty result will prompt again. A non-empty one stores the updater as the tag and takes
	 * the size from the sending check, so the sender must be a BundleUpdateCheck. The prompt
	 * appears only once until an empty result resets the flag.
	 */
	protected void onBundleUpdater(Object sender, BundleUpdater bundleUpdater) {

		GOinUpdateInfo updateInfo = GOinGlobalData.getInstance().getUpdateInfo();
		if (bundleUpdater.isEmpty()) {
			updateInfo.setUpdatesAvailable(false);
			updateInfo.setUpdateSize(0);
			updateInfo.setTag(null);
			updateInfo.setUpdateHintShown(false);

			updatesAvailable = false;
		}
		else {
			updatesAvailable = true;

			updateInfo.setUpdatesAvailable(true);
			updateInfo.setTag(bundleUpdater);

			BundleUpdateCheck bundleUpdateCheck = (BundleUpdateCheck)sender;
			updateInfo.setUpdateSize(bundleUpdateCheck.getUpdateSize());

			if (!updateInfo.isUpdateHintShown()) {
				updateInfo.setUpdateHintShown(true);

				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle("Update");
				// Integer division plus one, so 2048 bytes shows as 3kb and 0 bytes as 1kb.
				adb.setMessage(String.format("Updates with size %dkb available!", updateInfo.getUpdateSize() / 1024 + 1));

				adb.setPositiveButton("Install",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						doUpdates();
					}});    

				// Declining leaves the hint flag set, so later checks do not prompt again until an
				// empty result clears it.
				adb.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}});

				AlertDialog dlg = adb.create();
				dlg.show();
			}
		}
	}

	/**
	 * Each timer run builds a fresh event and check for the active location. Its result reaches
	 * onBundleUpdater only when the tag is a BundleUpdater.
	 */
	protected void startUpdateTimer() {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				GOinEvent resultEvent = new GOinEvent();
				resultEvent.register(MainActivity.this, new IGOinEventHandler() {
					public void notify(Object sender, Object tag) {
						if (tag instanceof BundleUpdater) {
							BundleUpdater bundleUpdater = (BundleUpdater)tag;
							onBundleUpdater(sender, bundleUpdater);
						}
					}
				});

				GOinGlobalData.getInstance().getActiveLocationID();
				BundleUpdateCheck buc = new BundleUpdateCheck(resultEvent, GOinFileDirs.getInstance().getRootDir());
				BundleUpdateCheck.fillBundleUpdateCheck(buc, null, GOinGlobalData.getInstance().getActiveLocationID());
	
				buc.startAsync();
			}};

		// only one periodic update check at a time
		if (timerUpdate != null)
			timerUpdate.cancel();

		timerUpdate  = new Timer("Updates: Check for Updates");
		// First run after 2000 ms, then every 18,000,000 ms, which is every five hours.
		timerUpdate.schedule(timerTask, 2000, 18000000);
	}
	
	/**
	 * Starts location updates and the update timer, then hands over to the base class.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		GOinGlobalData.getInstance().getActiveLocationID();

		// The platform requires window features to be requested before any content is added, so
		// this comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		locationManager = LocationManager.getService(this);
	
		locationManager.requestLocationUpdates(this, 100, 1000, this);
	
		startUpdateTimer();

		GOinGlobalData gd = GOinGlobalData.getInstance();
		gd.getAppConfig();
	
		super.onCreate(savedInstanceState);
	}

	/**
	 * Registers the native page groups in a fixed order and adds the GML page group last. The
	 * event containers are filled before the inflater that uses them is built.
	 */
	@Override
	protected void initPageGroups() {
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		eventHandlerContainer.add(getPageEventHandlerContainer());
		eventHandlerContainer.add(this);
		// This provider is given only to the inflater and is not pushed, so getVarProvider stays
		// null until the first page switch.
		VarProvider varProvider = new VarProvider();

		super.addPageGroup(new GuidePageGroup(this));
		super.addPageGroup(new TravelConnectionsPageGroup(this));
		super.addPageGroup(new TimetablesPageGroup(this));
		super.addPageGroup(new POIsPageGroup(this));
		super.addPageGroup(new EventsPageGroup(this));
		super.addPageGroup(new ExhibitorsPageGroup(this));

		super.addPageGroup(new ProductsPageGroup(this));

		super.addPageGroup(new FavoritesPageGroup(this));

		super.addPageGroup(new SpeakersPageGroup(this));
	
		super.addPageGroup(new MapPageGroup(this));
	
		super.addPageGroup(new MorePageGroup(this));
		super.addPageGroup(new ConferencesPageGroup(this));
		super.addPageGroup(new SetPositionPageGroup(this));
		super.addPageGroup(new StandsPageGroup(this));
		super.addPageGroup(new YouTubePageGroup(this));

		super.addPageGroup(new NewsPageGroup(this));
		super.addPageGroup(new BuddyFinderPageGroup(this));
		super.addPageGroup(new AdminPageGroup(this));
		
		setDelegate(this);
	
		GmlFileInputStreamProvider streamProvider = new GmlFileInputStreamProvider();
		streamProvider.setBundleName(GOinString.getString("FairData.PagesBundleName"));
		// The inflater gets this activity as its element inflater, so createView and supportsView
		// decide how custom elements are drawn.
		gmlInflater = new GmlInflater(this, eventHandlerContainer, varProvider, this);
		GmlPageGroup pageGroup = new GmlPageGroup(gmlInflater);
		pageGroup.registerStreamProvider(streamProvider);
		// The parser asks createElement for element objects, so the custom style names become the
		// element classes that createView handles.
		pageGroup.setIGmlParserElementGenerator(this);

		super.addPageGroup(pageGroup);
		
		// Registers this activity for the activity listener callbacks it implements, such as
		// onViewAdded and onViewRemoved.
		addListener(this);
	}

	@Override
	protected String getStartPageID() {
		return "Guide";
	}

	@Override
	public boolean back() {
		return super.back();
	}

	/**
	 * Uses the given view's window token to close any open soft keyboard.
	 */
	protected void onHideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override 
	public void onViewAdded(View view) {
		onHideKeyboard(view);
	}

	/**
	 * Pops the provider of the removed page and points the inflater at the new top. When the stack
	 * becomes empty, the inflater keeps its last provider.
	 */
	@Override 
	public void onViewRemoved(View view) {
		onHideKeyboard(view);

		if (varProviderStack.size() != 0) 
			varProviderStack.remove(varProviderStack.size()-1);
	
		
		if (varProviderStack.size() != 0) 
			gmlInflater.setiVarProvider(getVarProvider());
		
		@SuppressWarnings("unused")
		String pageID =(String)view.getTag();
	}

	private boolean destroyed = false;
	/**
	 * Stops the update timer and location updates, releases the way provider, and then ends the
	 * whole process.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		destroyed = true;

		if (timerUpdate != null)
			timerUpdate.cancel();
	
		if (locationManager != null)
			locationManager.removeUpdates(this);
	
		WayProvider.destroy();
		
		System.exit(0);
	}

	/**
	 * Maps three style names, ignoring case, to custom element classes and returns null for every
	 * other style name; getStyleName must not be null.
	 */
	public GmlElemBase createElement(GmlAttributes attrs) {
		if (attrs.getStyleName().equalsIgnoreCase("public_transport_route")) {
			return new GmlElemPublicTransportRoute(attrs);
		} else if (attrs.getStyleName().equalsIgnoreCase("hall_stand")) {
			return new GmlElemHallStand(attrs);
		} else if (attrs.getStyleName().equalsIgnoreCase("export_to_calendar")) {
			return new GmlElemExportToCalendar(attrs);
		}

		return null;
	}

	@SuppressLint("ParserError")
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!GOinGlobalData.hasInstance()) {
			try {
				Intent intent = new Intent(this, SplashActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			catch (Exception e) {
				String s = e.getMessage();
				Log.d("SplashActivity",s);
			}
		}
		
		startUpdateTimer();
	}

	/**
	 * Set in initPageGroups; createView inflates every custom layout through it.
	 */
	private LayoutInflater inflater;
	private Handler handler;
	
	/**
	 * Builds views for the element kinds supportsView accepts. Buttons and matched header styles
	 * return straight away, a header with any other style falls through to null, and unsupported
	 * elements also get null.
	 */
	@Override
	public View createView(IVarProvider iVarProvider, GmlElemBase element) {
		View view = null;

		if (element instanceof GmlElemPublicTransportRoute) {
			GmlElemPublicTransportRoute elemPublicTransportRoute = (GmlElemPublicTransportRoute)element;
			view = (LinearLayout)inflater.inflate(R.layout.zalvolio_public_transport_route, null);
			((TextView)view.findViewById(R.id.textTime)).setText(elemPublicTransportRoute.getTime(iVarProvider));
			((TextView)view.findViewById(R.id.textStation)).setText(elemPublicTransportRoute.getStationName(iVarProvider));
		}
		else
		if (element instanceof GmlElemHallStand) {
			GmlElemHallStand elemHallStand = (GmlElemHallStand)element;
			// The hall stand view reports to the page event handler container, not to the general
			// container used by table buttons.
			view =  (GmlHallStand)inflater.inflate(R.layout.zalvolio_gml_hall_stand, null);			
			((GmlHallStand)view).setEventHandler(getPageEventHandlerContainer());
			((GmlHallStand)view).setGmlElemHallStand(elemHallStand);
			
			TextView textStandLabel = (TextView)view.findViewById(R.id.textStandLabel);
			TextView textHallLabel = (TextView)view.findViewById(R.id.textHallLabel);
			TextView textHallText = (TextView)view.findViewById(R.id.textHallText);
			TextView textStandText = (TextView)view.findViewById(R.id.textStandText);
			
			textStandLabel.setTextColor(StyleGuides.textSubcolor());
			textHallLabel.setTextColor(StyleGuides.textSubcolor());
			textHallText.setTextColor(StyleGuides.textColor());
			textStandText.setTextColor(StyleGuides.textColor());
			
			textHallText.setText(elemHallStand.getBuilding(iVarProvider));
			textStandText.setText(elemHallStand.getStand(iVarProvider));
		}
		else if (element instanceof GmlElemExportToCalendar) {
			GmlElemExportToCalendar gmlElemExportToCalendar = (GmlElemExportToCalendar)element;
			view = (LinearLayout)inflater.inflate(R.layout.zalvolio_gml_export_to_calendar, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTools.addToCalendar(MainActivity.this);
				}});

			ImageView imageCalendar = (ImageView)view.findViewById(R.id.imageCalendar);
			// Loads the calendar image by asset name, passing the bundled drawable resource as
			// well.
			imageCalendar.setImageBitmap(CIImages.getImage(this, "PICTURE.ELEM_CALENDAR.png", R.drawable.zalvolio_button_calendar));
			
			((TextView)view.findViewById(R.id.textViewText)).setTextColor(StyleGuides.textColor());
			((TextView)view.findViewById(R.id.textViewText)).setText(gmlElemExportToCalendar.getLabel());
		}
		else if (element instanceof GmlAtomHeader) {
			GmlAtomHeader header = (GmlAtomHeader)element;
			String headerStyle = header.getAttribut("style");
			
			if (headerStyle.equalsIgnoreCase("exhibitor"))
				return inflater.inflate(R.layout.zalvolio_exhibitors_header, null);
			else if (headerStyle.equalsIgnoreCase("speaker"))
				return inflater.inflate(R.layout.zalvolio_speakers_header, null);
			else if (headerStyle.equalsIgnoreCase("event"))
				return inflater.inflate(R.layout.zalvolio_events_header, null);
			else if (headerStyle.equalsIgnoreCase("session"))
				return inflater.inflate(R.layout.zalvolio_conferences_general_header, null);
			else if (headerStyle.equalsIgnoreCase("subconference"))
				return inflater.inflate(R.layout.zalvolio_conferences_general_header, null);
			else if (headerStyle.equalsIgnoreCase("sessionevent"))
				return inflater.inflate(R.layout.zalvolio_conferences_general_header, null);
			else if (headerStyle.equalsIgnoreCase("news"))
				return inflater.inflate(R.layout.zalvolio_news_header, null);
		}
		else if (element instanceof GmlElemButton) {
			GmlElemButton gmlButton = (GmlElemButton)element;
			// The element is stored as the view's tag, and the general event container receives
			// its actions.
			GmlTableButton gmlTableButton = (GmlTableButton)inflater.inflate(R.layout.zalvolio_table_button, null);
			gmlTableButton.setEventHandler(eventHandlerContainer);
			gmlTableButton.setTag(element);
			
			Button buttonAction = (Button)gmlTableButton.findViewById(R.id.buttonAction);
			buttonAction.setTextColor(StyleGuides.textColor());
			
			// Product buttons stay visible only when the matching variable equals "true", ignoring
			// case; unknown actions are labelled "undef".
			if (gmlButton.getActionParam().equalsIgnoreCase("PRODUCTS")) {
				buttonAction.setText(GOinString.getString("ExhibitorDetailsProvider.Products"));
				if (((String)iVarProvider.get("HAS_EXHIBITOR_PRODUTCS")).equalsIgnoreCase("true") == false)
					buttonAction.setVisibility(View.GONE);
			}				
			else if (gmlButton.getActionParam().equalsIgnoreCase("EXTPRODUCTS")) {
				buttonAction.setText(GOinString.getString("ProductsExtViewController.Title"));
				if (((String)iVarProvider.get("HAS_EXHIBITOR_EXTPRODUTCS")).equalsIgnoreCase("true") == false)
					buttonAction.setVisibility(View.GONE);
			}	
			else if (gmlButton.getActionParam().equalsIgnoreCase("SEND_NOTE"))
					buttonAction.setText(GOinString.getString("NoteDetailsProvider.SendNote"));
			else
				buttonAction.setText("undef");

			return gmlTableButton;
		}
			
		return view;
	
	}
	
	/**
	 * Returns true for exactly the header styles createView inflates and false for every other
	 * style, including a null style. It also returns true for the three custom elements and for
	 * buttons, and false for anything else.
	 */
	@Override
	public boolean supportsView(GmlElemBase element) {
		boolean supportsView = true;
		if (element instanceof GmlElemPublicTransportRoute
		||	element instanceof GmlElemExportToCalendar
		||	element instanceof GmlElemHallStand) {
			supportsView = true;
		}
		else if (element instanceof GmlAtomHeader) {
			GmlAtomHeader header = (GmlAtomHeader)element;
			String headerStyle = header.getAttribut("style");

			if (headerStyle == null) 
				supportsView = false;
			else if (headerStyle.equalsIgnoreCase("exhibitor"))
				supportsView = true;
			else if (headerStyle.equalsIgnoreCase("public_transport"))
				supportsView = false;
			else if (headerStyle.equalsIgnoreCase("event"))
				supportsView = true;
			else if (headerStyle.equalsIgnoreCase("note"))
				supportsView = false;
			else if (headerStyle.equalsIgnoreCase("speaker")) 
				supportsView = true;
			else if (headerStyle.equalsIgnoreCase("session")) 
				supportsView = true;
			else if (headerStyle.equalsIgnoreCase("subconference")) 
				supportsView = true;
			else if (headerStyle.equalsIgnoreCase("sessionevent")) 
				supportsView = true;
			else if (headerStyle.equalsIgnoreCase("news")) 
				supportsView = true;
			else
				supportsView = false;
		}
		else if (element instanceof GmlElemButton) {
			supportsView = true;
		}
		else
			supportsView = false;
		return supportsView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Null or invalid fixes are ignored; valid ones pass latitude, longitude and level to the
	 * Locator singleton.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null && location.isValid()) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			int level = location.getLevel();
			
			MyLocation myLocation = new MyLocation(lat, lon, level, 20.0, true);
			Locator.getInstance().setMyLocation(myLocation, true);
		}
	}

	/**
	 * Passes the page title, not its id, to page tracking.
	 */
	@Override
	public void onPageSwitched(String pageID, String title) {
		GoogleAnalyticsTools.trackPage(this, title);
	}
}
