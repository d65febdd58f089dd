/*
 * Static helpers for the map: the map centre from a reference point, opening the map page, showing
 * an item and starting navigation. Navigation first makes sure a start location exists, sending
 * the user to a position page if not, then computes a route asynchronously and shows it on a
 * freshly pushed map page. The request's context, target and dialog sit in the shared routeParams
 * field between the request and its callback.
 */
package com.zalvolio.fairs.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.allevan.base.GOinGlobalData;
import com.allevan.controls.general.GOinActivity;
import com.allevan.data.Pos3D;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.android.routes.IRouteProviderListener;
import com.zalvolio.android.routes.RouteProvider;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.setposition.SetPositionPage;
import com.calterix.android.maps.GeoPoint;
import com.calterix.android.maps.MyLocation;

import java.util.ArrayList;
import java.util.List;

public class MapTools {	
	
	private static GeoPoint mapCentre;
	
	private static double radiusEquator = 6378137;
	private static double radiusPol = 6356752.314;
	
	
	/**
	 * Cached after the first success; stays null while no GPSREF item exists.
	 */
	public static GeoPoint getMapCentre() {
		if (mapCentre == null) {
			PosItems posItems = GOinGlobalData.getInstance().getPosItems("GPSREF");
			if (posItems.getItems().length > 0) {
				PosItem refItem = posItems.getItems()[0];
				// coordinates may use ',' as decimal separator, so replace it by '.' before parsing
				double latitude = Double.parseDouble(refItem.getProperty("LATITUDE").replace(',', '.'));
				double longitude = Double.parseDouble(refItem.getProperty("LONGITUDE").replace(',', '.'));
				mapCentre = new GeoPoint(latitude, longitude, 0);
			}
		}
		return mapCentre;		
	}
	
	/**
	 * Removes any map view already in the activity's history before showing a new one. It pops
	 * views until the tagged map is on top, then pops it too.
	 */
	public static LinearLayout pushMapView(Context context) {
		GOinActivity act = (GOinActivity)context;
		
		List<View> tempCurrentViews = act.getHistory();
		// Iterates over a copy because back() can change the history during the loop.
		ArrayList<View> currentViews = new ArrayList<View>();
		for (View v : tempCurrentViews) {
			currentViews.add(v);
		}
		
		for (View view : currentViews) {
			if (view.getTag() != null && view.getTag().equals("Map")) {
				while (act.getTopView() != view) {
					act.back();
				}
				act.back();
			}
		}

		LinearLayout lLayout = (LinearLayout)MainActivity.showPageID(context, "Map");
		// The tag is what later calls look for in the history.
		lLayout.setTag("Map");
		return lLayout;
	}
	
	public static void showMap(Context context, PosItem posItem) {
		LinearLayout lLayout = pushMapView(context);
		MapPage mapPage = (MapPage)lLayout.findViewById(R.id.ZalvoLioMapView);
		mapPage.showMapPosition(posItem);
	}
	
	/**
	 * Shared by one request and its callback; a new request replaces it.
	 */
	static MapRouteParams routeParams; 
	
	/**
	 * Returns false when a location is known. Otherwise it opens the set-position page, stores the
	 * target in its tag and returns true; once a position is chosen, navigation restarts.
	 */
	protected static boolean selectedStartIfNeeded(Context context, PosItem posItem) {
		MyLocation ml = Locator.getInstance().getMyLocation();
		if (ml != null)
			return false;
		
		LinearLayout lLayout = (LinearLayout)MainActivity.showPageID(context, "SetPosition");
		SetPositionPage spp = (SetPositionPage)lLayout.findViewById(R.id.mainScreen);
		spp.setTag(posItem);
		spp.getEventLocationSelected().register(context, new IGOinEventHandler() {
			@Override
			public void notify(Object sender, Object tag) {				
				SetPositionPage spp = (SetPositionPage) sender;
				startNavigation(spp.getContext(), (PosItem) spp.getTag());
			}
		});
		
		return true;	
	}
	
	public static void startNavigation(Context context, PosItem posItem) {
		if (selectedStartIfNeeded(context, posItem))
			return;
			
		// Not cancellable, so it stays up until the route callback dismisses it.
		final ProgressDialog pd = ProgressDialog.show(context, "", "");
		pd.setCancelable(false);
		
		routeParams = new MapRouteParams(context, posItem, pd);
		if (posItem.getGeoRef() == null)	
			posItem.setGeoRef(GPSConverter.metersToLatLong(posItem));

		MyLocation ml = Locator.getInstance().getMyLocation();
		
		String apiKey = GOinGlobalData.getInstance().getAppConfig().getString("apikey", "YOUR_API_KEY");
		Activity act = (Activity) context;
		final RouteProvider routeProvider = new RouteProvider(act, apiKey);
		// The target level is height divided by three and truncated, matching
		// MapPage.showMapPosition.
		routeProvider.calcRouteAsync(ml.getLatitude(), ml.getLongitude(), ml.getLevel(), posItem.getGeoRef().getLatitude(), posItem.getGeoRef().getLongitude(), (int) (posItem
				.getPos().z / 3), new IRouteProviderListener() {

			@Override
			public void onRouteCalced(RouteProvider sender, boolean successful) {				
				// Dismissed before either outcome is shown.
				routeParams.pd.dismiss();
				if (!successful) {
					AlertDialog alert = new AlertDialog.Builder(routeParams.context).create();
					alert.setMessage("Route couldn't be calculated!");
					alert.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alert.show();					
				} else {

			        LinearLayout lLayout = pushMapView(routeParams.context);
					MapPage mapPage = (MapPage)lLayout.findViewById(R.id.ZalvoLioMapView);
					mapPage.showRoute(sender, routeParams.posItem);

				}
			}

		});

	}
	
	/**
	 * Treats only x and y at zero as no position; (0, 5) counts as valid whatever z holds.
	 */
	public static boolean isValidPos(Pos3D pos) {
		return pos.x != 0 || pos.y != 0;
	}

}
