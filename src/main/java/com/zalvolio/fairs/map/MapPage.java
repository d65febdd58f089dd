/*
 * Shows a venue map with a switchable augmented-reality view and keeps both in step with the
 * user's position and the device's tilt. After inflation, onFinishInflate finds both child views,
 * centres the map and stacks the overlay layers. Attaching to a window registers for locator
 * changes and orientation-sensor updates, and detaching unregisters both. Locator events move the
 * map and recentre the AR view, while sensor roll decides which of the two views is visible. The
 * most recently constructed page is kept in a static field and returned by getInstance.
 */
package com.zalvolio.fairs.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.allevan.dataitems.PosItem;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.android.ar.ARView;
import com.zalvolio.android.routes.RouteProvider;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ar.ARFavLayer;
import com.zalvolio.fairs.ci.CISettings;
import com.zalvolio.fairs.locator.Locator;
import com.calterix.android.maps.GeoPoint;
import com.calterix.android.maps.MapTrackingMode;
import com.calterix.android.maps.MapView;
import com.calterix.android.maps.MyLocation;

import java.util.Timer;

public class MapPage extends LinearLayout implements IGOinEventHandler, SensorEventListener {

	/**
	 * Set by both constructors, so it always refers to the last page created, not necessarily the
	 * one on screen.
	 */
	private static MapPage instance;
	
	private MapView mapView;

	private ARView arView;
	/**
	 * Only gates switching to AR; the map is shown regardless of this flag.
	 */
	private boolean arEnabled = true;

	private MapAnnotationLayer annotationLayer;

	private MapBuddiesLayer buddiesLayer;
	private MapPOILayer poiLayer;
	private MapFavoritesLayer favoritesLayer;
	private MapProductsLayer productsLayer;

	private Sensor mOrientation;
	private SensorManager mSensorManager;

	private Timer timerUpdater;

	private PosItem selectedItem;

	public MapPage(Context context) {
		super(context);
		instance = this;
	}

	public void setSelectedItem(PosItem selectedItem) {
		this.selectedItem = selectedItem;
	}

	public MapBuddiesLayer getBuddiesLayer() {
		return buddiesLayer;
	}

	public PosItem getSelectedItem() {
		return selectedItem;
	}
	
	public MapPOILayer getPoiLayer() {
		return poiLayer;
	}

	public MapFavoritesLayer getFavoritesLayer() {
		return favoritesLayer;
	}

	public boolean isArEnabled() {
		return arEnabled;
	}

	public void setArEnabled(boolean arEnabled) {
		this.arEnabled = arEnabled;
	}

	public MapPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
	}

	public static MapPage getInstance() {
		return instance;
	}
	
	public MapView getMapView() {
		return mapView;
	}
	
	

	/**
	 * Remembers the item, converts its metre position to latitude and longitude on first use, and
	 * animates to it at zoom 18 or closer.
	 */
	public void showMapPosition(PosItem pos) {
		selectedItem = pos;	
		if (pos.getGeoRef() == null)
			pos.setGeoRef(GPSConverter.metersToLatLong(pos));
		// Keeps a closer zoom if the user already has one; zoom 15 becomes 18, while zoom 20 stays
		// 20.
		int zoom = mapView.getZoomLevel();
		if (zoom < 18)
			zoom = 18;
		mapView.setTrackingMode(MapTrackingMode.None);
		// Floor level is height divided by three and truncated; z 7.5 gives 7.5 / 3 = 2.5, which
		// becomes level 2.
		mapView.setLevel((int) (pos.getPos().z / 3));
		mapView.animateTo(
				new GeoPoint(pos.getGeoRef().getLatitude(), pos.getGeoRef()
						.getLongitude()), zoom);
	}

	/**
	 * Clears any selected item, gives the map the route as XML and switches tracking to follow the
	 * user's position; the pos argument is not read.
	 */
	public void showRoute(RouteProvider routeProvider, PosItem pos) {
		selectedItem = null;
		mapView.setRoute(routeProvider.getRoutePoints().toXml());
		mapView.setTrackingMode(MapTrackingMode.Position);
		mapView.invalidate();
	}

	/**
	 * Runs once the layout's children exist, so both findViewById lookups need the inflated XML to
	 * contain the two ids.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Caches the display density before any overlay converts dp values to pixels.
		MapResolutionTools.applyResolution(getContext());
		arView = (ARView) findViewById(R.id.arView);
		arView.getOverlays().add(new ARFavLayer(arView));
		
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.animateTo(MapTools.getMapCentre(), 17);
		mapView.setDisplayPOIs(false);
		mapView.setDisplayButtonLevelWheel(true);
		mapView.setDisplayButton3D(CISettings.is3DSupported());
		mapView.setDisplayButtonMyPostion(true);
		mapView.setMinZoomLevel(22);
		mapView.getOverlays().add(new ARLayer(this));
		mapView.getOverlays().add(new MapButtonSetPosition(mapView));

		// Each layer is inserted at index 0, so the last one added ends up first: products, POI,
		// favourites, buddies, then the earlier overlays, ARLayer and the set-position button.
		buddiesLayer = new MapBuddiesLayer(mapView);
		mapView.getOverlays().add(0, buddiesLayer);
		favoritesLayer = new MapFavoritesLayer(mapView);
		mapView.getOverlays().add(0, favoritesLayer);
		
		poiLayer = new MapPOILayer(mapView);
		mapView.getOverlays().add(0, poiLayer);
		
		productsLayer = new MapProductsLayer(mapView);
		mapView.getOverlays().add(0, productsLayer);

		// Inserted so that exactly five overlays follow it; with an initially empty list the size
		// is 6, so index 1 puts it just after the products layer.
		annotationLayer = new MapAnnotationLayer(this);
		mapView.getOverlays().add(mapView.getOverlays().size() - 5,
				annotationLayer);

		// Uses a location known at inflation time; later changes arrive through notify.
		MyLocation ml = Locator.getInstance().getMyLocation();
		if (ml != null) {
			mapView.setMyLocation(ml);
			arView.setCentre(new com.zalvolio.android.ar.GeoPoint(ml
					.getLatitude(), ml.getLongitude(), ml.getLevel()));

		}
	}

	/**
	 * Acts only when the map is hidden, so repeated sensor events leave the views unchanged.
	 */
	protected void onShowMap() {
		if (mapView.getVisibility() == GONE) {
			mapView.setVisibility(VISIBLE);
			arView.setVisibility(GONE);
		}
	}

	/**
	 * Switches only from the visible map, and only when AR is enabled both here and in the
	 * settings.
	 */
	protected void onShowAR() {
		if (mapView.getVisibility() != GONE && isArEnabled()
				&& CISettings.isAugmentedRealitySupported()) {
			mapView.setVisibility(GONE);
			arView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Registration here is undone in onDetachedFromWindow; both must stay paired or events keep
	 * reaching a detached page.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		Locator.getInstance().getEventChanged().register(this);

		mSensorManager = (SensorManager) getContext().getSystemService(
				Context.SENSOR_SERVICE);
		mOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (timerUpdater != null)
			timerUpdater.cancel();

		Locator.getInstance().getEventChanged().unregister(this);

		mSensorManager.unregisterListener(this);
	}

	/**
	 * Sends every touch on the page straight to the map.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return mapView.onTouchEvent(event);
	}

	protected boolean zoomToUserArea() {
		return false;
	}

	@Override
	public void notify(Object sender, Object tag) {
		// A null location clears the marker; any other location animates the map to it and moves
		// the AR centre to its latitude, longitude and level.
		if (sender instanceof Locator) {
			MyLocation ml = (MyLocation) tag;
			if (ml == null) {
				mapView.setMyLocation(null);
				mapView.invalidate();
			} else {
				mapView.animateToMyLocation(ml);
				if (ml != null) {
					arView.setCentre(new com.zalvolio.android.ar.GeoPoint(ml
							.getLatitude(), ml.getLongitude(), ml.getLevel()));
				}
			}
		}
	}

	// Hook the SensorManager
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For the orientation sensor, index 2 holds roll in degrees.
		float roll = event.values[2];
		// Roll from -45 to 45 or below -45 shows the map; only above 45 shows AR, so 60 gives AR
		// and -60 gives the map.
		if (roll <= 45.0f && roll >= -45.0f) {
			// between ... show map
			onShowMap();

		}
		else if (roll < -45.0f) {
			// map view
			onShowMap();

		} // AR view
		else if (roll > 45.0f) {
			// arview
			onShowAR();
		}
	}
}
