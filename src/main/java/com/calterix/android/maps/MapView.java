package com.calterix.android.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.zalvolio.android.ar.RelPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the MapView class. MapsView is basicly a normal android view, so you
 * craete an MapsView like all other views (via {@link View.inflate} or
 * something). Any future interaction with MapsView is done like any other
 * Android Views.
 */
public class MapView extends View implements
		MultiTouchController.MultiTouchObjectCanvas<Object> 
{
	
	/**
	 * True if the map was scolled or dragged.
	 */
	protected boolean scrolled = false; // scrolled via dragging the background

	/**
	 * If not null, we currently scale by a factor with this class.
	 */
	protected ScalePoint scalePoint = null;

	/**
	 * The current scale of the map. Do not set this var directlly, but first
	 * call toValidScale. Normaly however you use setScale(...).
	 * 
	 * @see #toValidScale
	 * @see #setScale
	 */
	protected double scale = Math.pow(0.5, 4.0);

	/**
	 * The maximum of the scale of the map.
	 * 
	 * @see #toValidScale
	 * @see #setScale
	 */
	protected double maxScale = Math.pow(0.5,2.0);
	
	/**
	 * The minimum of the scale of the map.
	 * 
	 * @see #toValidScale
	 * @see #setScale
	 */
	protected double minScale = Math.pow(0.5,20.0);
	

	/**
	 * The current centre of the map. It represents the centre of the screen.
	 */
	protected RelPoint centre = new RelPoint(0.5,0.5); 

	/**
	 * The current upper left point of the user can navigate in. Any point left
	 * or above of this point is invalid.
	 */
	protected RelPoint minUpperLeft = new RelPoint(0,0); 

	/**
	 * The current lower right point of the user can navigate in. Any point down
	 * or right of this point is invalid.
	 */
	protected RelPoint maxLowerRight = new RelPoint(1,1); 

	/**
	 * The current roation of the map how it should be displayed. 0 is simply no
	 * rotation of course.
	 */
	protected double rotationInDegrees = 0;

	/**
	 * Provides the buildings of the map.
	 */
	protected MapBuildingsProvider mapBuildingsProvider;

	/**
	 * The building which is currently visible.
	 */
	protected MapBuilding building;

	/**
	 * This class draws the background image tiles of the map.
	 */
	private IImageTilesOverlay imageTilesOverlay;
	
	/**
	 * This list will store all active animations, so we can do them in next
	 * frames one by one.
	 */
	protected ArrayList<IMapAnimation> mapAnimations = new ArrayList<IMapAnimation>();
	
	/**
	 * Contains information abouts the current position of the user. If null, we
	 * currently have no such information.
	 * 
	 * @see #trackingMode
	 */
	protected MyLocation myLocation = null;

	/**
	 * This list contains all the overlays of this map. A program or user might
	 * add more overlays with getOverlays() any time.
	 * 
	 * @see #getOverlays
	 */
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	/**
	 * Timer which is restarted after a user interaction has finished.
	 */
	protected Animation_Timer animationTimer;

	/**
	 * Listener of the zoom in and zoom out animations.
	 */
	protected ZoomAnimationListener zoomAnimationListener;

	/**
	 * We use this gesture detector to simplify subclasses with scolling and so
	 * on.
	 */
	protected GestureDetector gestureDetector;

	/**
	 * The offset of the current scroll gesture.
	 */
	private float scrollDX = 0, scrollDY = 0;

	/**
	 * Null if multi-touch controls are disabled.
	 */
	protected MultiTouchController<Object> multiTouchController;

	/**
	 * Our amination for a scaling with half scale.
	 */
	protected ScaleAnimation zoomOutAnimation;

	/**
	 * Our amination for a scaling with double the size.
	 */
	protected ScaleAnimation zoomInAnimation;

	/**
	 * State of the current multi-touch gesture.
	 */
	protected double mouseCurrentRotationAngle = 0;
	protected boolean mouseAllowRotateViaThisMouseAction = true;
	protected boolean mouseAllowPerspectiveViaThisMouseAction = true;
	protected PointF mouseStartScalingPos = null;
	protected boolean mouseWasScaled = false;

	/**
	 * 0 means normal zoom view, 1 means we show the building like with full
	 * three dimensions. In this case we will use perspective to realize this
	 * effect.
	 */
	protected double perspectiveValue;

	/**
	 * THis var stores the current perspective we received with mouse movement.
	 */
	protected double mouseCurrentPerspectiveValue = 0;

	/**
	 * The MyLocations overlay is responsible for drawing most of our user
	 * location icons.
	 */
	protected MyLocationOverlay myLocationOverlay;

	/**
	 * The RouteOverlay is responsible for displaying any routes the user has
	 * found.
	 */
	protected Route_Overlay routeOverlay;

	/***************************************
	 * DISPLAY BUTTONS AND OVERLAYS WE USE
	 **************************************/

	/**
	 * Overlay displaying the level wheel.
	 */
	protected LevelWheelOverlay levelWheelOverlay;

	/**
	 * This overlay displays the info of the current route.
	 */
	protected Route_InfoOverlay routeInfoOverlay;

	/**
	 * This class can display a annotation which might me set via
	 * setMapAnnotation(...).
	 */
	protected MapAnnotationOverlay mapAnnotationOverlay;

	/**
	 * This class will display our pins which is used for the user to select a
	 * (sub)destination.
	 */
	protected MapPinOverlay pinOverlay;

	/**
	 * This overlay is responsible for displaying all POIs, for example a
	 * restroom or similair.
	 */
	protected POIOverlay poiOverlay;

	/**
	 * The pin currently displayed on the map, if any.
	 */
	protected MapPin mapPin = null;

	/**
	 * The annotation currently displayed on the map, if any.
	 */
	protected MapAnnotation mapAnnotation = null;

	/**
	 * The listener on POI clicks.
	 */
	protected OnPOIClickListener onPOIClickListener;

	/**
	 * If this class is != NULL, it will be informed out any clicks at any
	 * annoation.
	 */
	protected OnAnnotationClickListener onAnnotationClickListener;

	/****************************************************
	 * ADDITIONAL INFORMATION TO UPDATE THE MAP BEHAVIOR
	 ****************************************************/

	/**
	 * The current tracking mode of the map.
	 * 
	 * @see #setTrackingMode
	 */
	protected MapTrackingMode trackingMode = MapTrackingMode.None;

	/**
	 * The level currently displayed.
	 */
	protected int level = 0;

	/**
	 * Indicates the current view is in 3d mode or not.
	 */
	protected boolean use3D = false;

	/**
	 * Contains inforamtion about the current route if any, for example 100m
	 * left.
	 */
	protected String routeInfo = "";

	/**
	 * If true, we dispaly this button or hide it, otherwise.
	 */
	protected boolean displayButtonLevelWheel = false;

	/**
	 * If true, we dispaly this button or hide it, otherwise.
	 */
	protected boolean displayButton3D = false;

	/**
	 * If true, we dispaly this button or hide it, otherwise.
	 */
	protected boolean displayButtonMyPosition = false;

	/**
	 * If true, this view may display the POIs.
	 */
	protected boolean displayPOIs = false;

	protected boolean highResolution = true;

	/**
	 * This timer asure any button pressed which should lead to an action is
	 * ignored if the last one was executed too lately before.
	 */
	protected final TimeMarker timerMarker = new TimeMarker();

	/**
	 * The api key of this map.
	 */
	protected String apiKey = "";

	/**
	 * The current map has this much spacing at the top, given in PIXEL.
	 */
	protected int mapTopSpacing = 0;

	/**
	 * True if the last frame was drawn using the overlay cache.
	 */
	protected boolean drawnWithCache = false;

	/**
	 * Decides whether the overlays should draw from their cache.
	 */
	protected final OverlayCachingProvider overlayCachingProvider;

	/***********************************************************
	 ************************CONSTRUCTORS**********************
	 ***********************************************************/

	public MapView(final Context context, final AttributeSet set) {
		super(context, set);
		CheckPermissions.checkPermissions(context);
		// Created before init, because the overlays added there take this view.
		overlayCachingProvider = new OverlayCachingProvider(this);
		applyApiKey(set);
		init(context);
	}

	/**
	 * Creates the map with the given api key.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		CheckPermissions.checkPermissions(context);
		// This constructor never reads the resolution, so highResolution stays true.
		this.apiKey = apiKey;
		overlayCachingProvider = new OverlayCachingProvider(this);
		init(context);
	}


	/***********************************************************
	 ***************GETTER AND SETTER*****************
	 ***********************************************************/

	/**
	 * Limits the area the user can move the map centre to. The two given
	 * positions are opposite corners of the valid area.
	 */
	public void setValidDisplayRect(final double latStart,
			final double lonStart, final double latEnd, final double lonEnd) {
		RelPoint rel1 = MapTileSystem.latLongToRelPoint(latStart, lonStart);
		RelPoint rel2 = MapTileSystem.latLongToRelPoint(latEnd, lonEnd);
		// Taking the min and max means the two corners can be given in any order.
		minUpperLeft = new RelPoint(Math.min(rel1.x, rel2.x), Math.min(rel1.y,
				rel2.y));
		maxLowerRight = new RelPoint(Math.max(rel1.x, rel2.x), Math.max(rel1.y,
				rel2.y));
	}

	/**
	 * Positive pixel value which must be the size of anything which is drawn at
	 * the top of the view.
	 */
	public int getMapTopSpacing() {
		return mapTopSpacing;
	}

	public void setMapTopSpacing(final int value) {
		mapTopSpacing = value;
	}


	public OnPOIClickListener getOnPOIClickListener() {
		return onPOIClickListener;
	}

	public void setOnPOIClickListener(final OnPOIClickListener mhandlerOnPOIClick) {
		onPOIClickListener = mhandlerOnPOIClick;
	}

	public OnAnnotationClickListener getOnAnnotationClickListener() {
		return onAnnotationClickListener;
	}

	/**
	 * This listener will also be informed any time the user clicks a annotation
	 * item.
	 */
	public void setOnAnnotationClickListener(
			final OnAnnotationClickListener listener) {
		this.onAnnotationClickListener = listener;
	}

	/**
	 * Returns the annotation drawn on the map.
	 */
	public MapAnnotation getMapAnnotation() {
		return mapAnnotation;
	}

	  /**
	   * Sets the annotation drawn on the map.
	   */
	public void setMapAnnotation(final MapAnnotation mapAnnotation) {
		this.mapAnnotation = mapAnnotation;
	}
	public MapPin getMapPin() {
		return mapPin;
	}
	public void setMapPin(final MapPin mapPin) {
		this.mapPin = mapPin;
	}

	/**
	 * Returns true and restarts the internal timer if the last user animation
	 * is long enough ago. This locks out double key presses.
	 */
	public boolean canDoUserAnimation() {
		boolean rv = false;
		// The marker is reset only when the call succeeds, so repeated refused calls do not extend
		// the lockout. Rotation, animateTo and animateToMyLocation all share this lockout.
		if ( timerMarker.getTimePassed() > 1200 ) {
			timerMarker.setTimeMarker();
			rv = true;
		}
		return rv;
	}

	/**
	 * Returns the api key of this map.
	 */
	public String getApiKey() {
		return apiKey;
	}

	/**
	 * If true, we will display the POIs.
	 * 
	 * @return The current value, default is false.
	 */
	public boolean isDisplayPOIs() {
		return displayPOIs;
	}

	/**
	 * If set to true, we will display the POIs.
	 */
	public void setDisplayPOIs(boolean isDisplayPOIs) {
		this.displayPOIs = isDisplayPOIs;
	}

	/**
	 * Returns the current tracking mode.
	 */
	public MapTrackingMode getTrackingMode() {
		return trackingMode;
	}

	/**
	 * Sets our current tracking mode. Every tracking mode != None moves the
	 * map to the current location.
	 */
	public void setTrackingMode(final MapTrackingMode trackingMode) {
		this.trackingMode = trackingMode;
		if (this.trackingMode != MapTrackingMode.None) {
			// This goes through the user-animation lockout, so the jump to the location can be
			// refused while the mode change is still kept.
			animateToMyLocation(myLocation);
		}
	}

	/**
	 * True if the level wheel button is displayed.
	 */
	public boolean isDisplayButtonLevelWheel() {
		return displayButtonLevelWheel;
	}

	/**
	 * Shows or hides the level wheel button.
	 */
	public void setDisplayButtonLevelWheel(boolean displayButtonLevelWheel) {
		this.displayButtonLevelWheel = displayButtonLevelWheel;
		this.postInvalidate();
	}

	/**
	 * True if the 3D button is displayed.
	 */
	public boolean isDisplayButton3D() {
		return displayButton3D;
	}

	/**
	 * Shows or hides the 3D button.
	 */
	public void setDisplayButton3D(boolean displayButton3D) {
		this.displayButton3D = displayButton3D;
		this.postInvalidate();
	}

	public boolean isDisplayButtonMyPosition() {
		return displayButtonMyPosition;
	}
	public void setDisplayButtonMyPostion(final boolean display) {
		this.displayButtonMyPosition = display;
	}

	/**
	 * The current rotation of the map.
	 */
	public double getRotationInDegrees() {
		return rotationInDegrees;
	}

	protected void setRotationInDegrees(final double value) {
		rotationInDegrees = value;
	}

	/**
	 * Animates the map to the given rotation. Returns false if the last user
	 * animation was too recent.
	 */
	public boolean animateToRotationInDegrees(final double newRotation) {
		if (!canDoUserAnimation())
			return false;
		return startAnimation(new Animation_RotationInDegrees(this, newRotation));
	}

	/**
	 * Returns the routeInfo, a string for display purpose.
	 */
	public String getRouteInfo() {
		return routeInfo;
	}

	public void setRouteInfo(String routeInfo) {
		this.routeInfo = routeInfo;
	}

	/**
	 * @return If true, we display the current map in 3D mode, otherwise in
	 *         normal 2D mode.
	 */
	public boolean isUse3D() {
		return use3D;
	}

	protected void setUse3D(final boolean value) {
		this.use3D = value;
	}

	/**
	 * Animates the change into or out of 3D mode.
	 * 
	 * @param val
	 *            If true, we go to 3D mode, otherwise not.
	 */
	public void animUse3D(boolean val) {
		if (val) {
			startAnimation(new Animation_Active3D(this));
		} else {
			startAnimation(new Animation_Inactive3D(this));
		}
	}

	protected void setMouseCurrentPerspectiveValue(final double value) {
		this.mouseCurrentPerspectiveValue = value;
	}

	/**
	 * @return The building we're currently using if it exists.
	 */
	public MapBuilding getBuilding() {
		return building;
	}

	/**
	 * A map always displays one level.
	 * 
	 * @return The current level.
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Sets the level of the current map. True is returned if the level has
	 * been set.
	 */
	public boolean setLevel(int level) {
		this.level = level;
		return true;
	}

	/**
	 * Returns the current location of the user, or null.
	 */
	public MyLocation getMyLocation() {
		return myLocation;
	}
	public void setMyLocation(final MyLocation myLocation) {
		this.myLocation = myLocation;
	}

	/**
	 * Animates the map to the given location. If tracking is active and the
	 * location has a valid level, the map switches to that level.
	 */
	public boolean animateToMyLocation(final MyLocation loc) {
		boolean rv = false;
		if (loc != null) {
			if ( canDoUserAnimation() ) {
				// An existing location is not replaced here. The level switches before the
				// animation starts, and only when tracking is on and the location's level is
				// valid.
				if (this.myLocation == null)
					this.setMyLocation(loc);
				if (this.trackingMode != MapTrackingMode.None
						&& loc.getLevel() != this.getLevel()
						&& loc.isLevelValid()) {
					this.setLevel(loc.getLevel());
				}
				rv = this.startAnimation(new Animation_MyLocation(this, loc));
			}
		}
		return rv;
	}

	/**
	 * This is the current presepective we've got. 0 means no persepective, 1
	 * means the speical 3D mode is active.
	 * 
	 * @return The current value, default is 0.
	 */
	public double getPerspective() {
		return perspectiveValue;
	}

	/**
	 * Sets a new perspective, clamped to 0..1. 0 means no presepctive, 1
	 * means the speical 3D mode is active.
	 */
	public void setPerspective(final double value) {
		perspectiveValue = value;
		if (perspectiveValue < 0)
			perspectiveValue = 0;
		if (perspectiveValue > 1)
			perspectiveValue = 1;
	}

	/**
	 * The Overlay list. You may add or remove overlays at any time.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Reads the api key and the resolution from the layout attributes.
	 */
	protected void applyApiKey(final AttributeSet set) {
		final int c = set.getAttributeCount();
		for (int ii = 0; ii < c; ++ii) {
			// Attribute names are case-insensitive. Only the resolution value "low", in any case,
			// selects low quality. Any other value, or no attribute at all, keeps high resolution.
			if (set.getAttributeName(ii).equalsIgnoreCase("apikey"))
				apiKey = set.getAttributeValue(ii);
			else if (set.getAttributeName(ii).equalsIgnoreCase("resolution"))
				highResolution = !set.getAttributeValue(ii).equalsIgnoreCase(
						"low");
		}
	}

	/**
	 * @return True, if we have a user interaction or an animation running.
	 */
	protected boolean isAnimating() {
		boolean rv = false;
		if (scalePoint != null || scrolled)
			rv = true;
		else {
			for (final IMapAnimation a : mapAnimations) {
				if (!a.isDone()) {
					rv = true;
					break;
				}
			}
		}

		return rv;
	}

	/**
	 * @return The current rotation of the map.
	 */
	public double getRoationInDegrees() {
		return rotationInDegrees;
	}

	/**
	 * Positions inside the area defined with #minUpperLeft and #maxLowerRight
	 * are valid, others invalid.
	 * 
	 * @param relPos
	 *            The position to check.
	 * @return Will return true, if the value is inside the specified range.
	 *         False, if not.
	 */
	protected boolean isValidPos(final RelPoint relPos) {
		double sh1 = relPos.x;
		double sv1 = relPos.y;
		boolean rv = true;
		// The bounds are inclusive, so a point on the edge counts as valid.
		if (sh1 < minUpperLeft.x || sv1 < minUpperLeft.y
				|| sh1 > maxLowerRight.x || sv1 > maxLowerRight.y) {
			rv = false;
		}
		return rv;
	}

	/**
	 * Moves the given RelPoint into the valid area.
	 */
	protected RelPoint toValidPos(final RelPoint relPos) {
		double sh1 = relPos.x;
		double sv1 = relPos.y;
		if (sh1 < minUpperLeft.x)
			sh1 = minUpperLeft.x;
		if (sv1 < minUpperLeft.y)
			sv1 = minUpperLeft.y;
		if (sh1 > maxLowerRight.x)
			sh1 = maxLowerRight.x;
		if (sv1 > maxLowerRight.y)
			sv1 = maxLowerRight.y;
		return new RelPoint(sh1, sv1);
	}

	/**
	 * Clamps the given scale to the range between minScale and maxScale.
	 * 
	 * @param val
	 *            The scale to check.
	 * @return A value, either the same one if its considerate as valid or
	 *         the nearest boundary.
	 */
	protected double toValidScale(final double val) {
		double rv = val;
		if (rv > maxScale)
			rv = maxScale;
		else if (rv < minScale)
			rv = minScale;
		return rv;
	}

	protected void setScale(double scale) {
		this.scale = toValidScale(scale);
	}

	protected boolean startAnimation(final IMapAnimation animation) {
		mapAnimations.add(animation);
		animation.start();
		// Starting an animation always triggers a frame, and onDraw then keeps stepping it.
		invalidate();
		return true;
	}

	/**
	 * This will animate the map to put the given rel location in the
	 * center of the view.
	 * 
	 * @param relPoint
	 *            The position which should finish up in the middle of the view.
	 * @param newScale
	 *            The scale to animate to.
	 * @return True, if animation has been started.
	 */
	protected boolean startAnimation(final RelPoint relPoint, double newScale) {
		return this.startAnimation(new Animation_MapPos(this, relPoint,
				newScale));
	}

	/**
	 * This will animate the map to put the given postion in the center of the
	 * view. If the position is on another level, that level is set.
	 * 
	 * @param wantedLevel The zoom level to animate to.
	 */
	public boolean animateTo(final GeoPoint pos, int wantedLevel)
	{
		boolean rv = false;
		if (!canDoUserAnimation())
			rv = false;
		else
		{
			// The floor level is taken from the point. wantedLevel is a zoom level: 18 gives a
			// scale of 0.5^18.
			if ( getLevel() != pos.getLevel() )
				setLevel(pos.getLevel());

			RelPoint relPoint = MapTileSystem.latLongToRelPoint(pos.getLatitude(),
					pos.getLongitude());
			rv = startAnimation(relPoint, Math.pow(0.5, wantedLevel));
		}
		return rv;
	}

	/**
	 * This method zooms in with the standard factor (3). In this version of the
	 * zoom we fix the given screen position.
	 * 
	 * @return True, if we were able to do this or not.
	 */
	public boolean zoomInFixing(final int xPixel, final int yPixel) {
		// Tracking is switched off so that location updates do not pull the map away from the
		// zoomed spot.
		this.trackingMode = MapTrackingMode.None;
		float clickScale = 3.0f;
		RelProjection temp = getRelProjection();
		// Scaling the projection around the tapped pixel and then reading the rel point at the
		// screen centre gives a centre that keeps the tapped point fixed. Dividing the scale by 3
		// zooms in by log2(3), about 1.58 levels.
		temp.postScale(clickScale, clickScale, xPixel, yPixel);
		RelPoint newCentre = temp.screenToRelPoint((float) getWidth() / 2,
				(float) getHeight() / 2);
		return this.startAnimation(newCentre, scale / clickScale);
	}

	/**
	 * This method zooms out with the standard factor (1/3). In this version of
	 * the zoom we fix the given screen position.
	 * 
	 * @return True, if we were able to do this or not.
	 */
	public boolean zoomOutFixing(final int xPixel, final int yPixel) {
		this.trackingMode = MapTrackingMode.None;
		float clickScale = 1.0f / 3.0f;
		RelProjection temp = getRelProjection();
		temp.postScale(clickScale, clickScale, xPixel, yPixel);
		RelPoint newCentre = temp.screenToRelPoint((float) getWidth() / 2,
				(float) getHeight() / 2);
		return this.startAnimation(newCentre, scale / clickScale);
	}

	/**
	 * Passes the route to the view.
	 * 
	 * @param geneticRoute
	 *            The route data to display.
	 * @return Always true.
	 */
	public boolean setRoute(final String geneticRoute) {
		ArrayList<Route_Point> tempRoute = Route_Point.parseTiles(geneticRoute);
		routeOverlay.setWayPoints(tempRoute);
		// postInvalidate also works when called from a thread other than the UI thread.
		this.postInvalidate();
		return true;
	}
	/**
	 * The actual initialsation is done here.
	 */
	protected void init(final Context context) {
		zoomAnimationListener = new ZoomAnimationListener(this);
		zoomInAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		zoomOutAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// setDuration takes milliseconds. Both animations pivot on the view's centre.
		zoomInAnimation.setDuration(500);
		zoomOutAnimation.setDuration(500);
		zoomInAnimation.setAnimationListener(zoomAnimationListener);
		zoomOutAnimation.setAnimationListener(zoomAnimationListener);

		gestureDetector = new GestureDetector(context,
				new GestureDetectorListener(this));
		gestureDetector.setOnDoubleTapListener(new DoubleClickListener(this));

		setMultiTouchControls(true);

		// Overlays draw in this order and receive touches in reverse order. The 3D base layer
		// therefore sits at the bottom and the buttons at the top.
		overlays.add(new Map3DOverlay(this));

		routeOverlay = new Route_Overlay(this);
		overlays.add(routeOverlay);

		poiOverlay = new POIOverlay(this);
		overlays.add(poiOverlay);

		pinOverlay = new MapPinOverlay(this);
		overlays.add(pinOverlay);

		myLocationOverlay = new MyLocationOverlay(this);
		overlays.add(myLocationOverlay);

		mapAnnotationOverlay = new MapAnnotationOverlay(this);
		overlays.add(mapAnnotationOverlay);

		// - THIS IS THE INFO BUTTON
		routeInfoOverlay = new Route_InfoOverlay(this);
		overlays.add(routeInfoOverlay);

		// - THE LEVEL WHEEL AND THE BUTTONS
		levelWheelOverlay = new LevelWheelOverlay(this);
		overlays.add(levelWheelOverlay);
		overlays.add(new Button_CompassOverlay(this));
		overlays.add(new Button_MyLocationOverlay(this));
		overlays.add(new Button_3DOverlay(this));
	}

	/**
	 * Restarts the animation timer after a user interaction has finished.
	 */
	protected void resetAnimationTimer() {
		animationTimer = new Animation_Timer(this);
		// A new timer replaces the previous one on every call.
		animationTimer.start(300);
	}

	/**
	 * Handles any user screen touch. Overlays get the event first, then the
	 * multi-touch controller and the gesture detector.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// A disabled view still consumes all touches, so nothing reaches views behind it.
		if (!this.isEnabled())
			return true;
		// A new gesture starts here, so the scaled flag from the previous gesture must not block
		// scrolling or the commit on release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mouseWasScaled = false;
		}
		int max = overlays.size();
		// Goes from the last overlay to the first, so overlays added later (the buttons in init)
		// get the touch first. The first one that returns true consumes the event.
		for ( int ii=max-1; ii>=0; --ii )
			if ( overlays.get(ii).onTouchEvent(event, this) )
				return true;
		if (event.getAction() == MotionEvent.ACTION_UP && scrolled) {
			if (!mouseWasScaled) {
				// The centre must be read while scrolled is still true, because the projection
				// only includes the drag offset in that case.
				RelPoint temp = this.getRelProjection().screenToRelPoint(
						(float) getWidth() / 2, (float) getHeight() / 2);
				centre = temp;
				scrolled = false;
				resetAnimationTimer();
				postInvalidate();
				// A drag may end outside the allowed area. The map then animates back to the
				// nearest valid point and keeps the current scale.
				if (!isValidPos(centre)) {
					RelPoint validRelPos = toValidPos(this.centre);
					Animation_MapPos newAnimation = new Animation_MapPos(this,
							validRelPos, this.scale);
					this.startAnimation(newAnimation);
				}
			}
		}
		// The multi-touch controller has priority. The gesture detector only sees events the
		// controller did not consume.
		if (multiTouchController != null
				&& multiTouchController.onTouchEvent(event)) {
			return true;
		} else if (gestureDetector != null) {
			return gestureDetector.onTouchEvent(event);
		} else
			return super.onTouchEvent(event);
	}

	/**
	 * Set whether to enable multi-touch controls for zooming and rotating.
	 */
	protected void setMultiTouchControls(final boolean zoomControlsEnabled) {
		multiTouchController = (zoomControlsEnabled) ? new MultiTouchController<Object>(
				this, false) : null;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================
	@Override
	public Object getDraggableObjectAtPoint(
			final MultiTouchController.PointInfo pt) {
		return this;
	}

	@Override
	public void getPositionAndScale(final Object obj,
			final MultiTouchController.PositionAndScale objPosAndScaleOut) {
		float scaleFactor = 1.0f;
		if (scalePoint != null) {
			scaleFactor = this.scalePoint.getScaleFactor();
		}
		// Reports the live factor back to the controller so a continuing pinch builds on it.
		// Position and angle are always reported as 0.
		objPosAndScaleOut.set(0, 0, true, scaleFactor, false, 0, 0, true, 0);
	}

	protected void applyScale() {
		if (scalePoint != null) {
			// This must run while scalePoint is still set, so that the projection still contains
			// the pinch transform. Clearing it first would snap the centre back to where the
			// gesture started.
			RelPoint temp = getRelProjection().screenToRelPoint(
					getWidth() / 2, getHeight() / 2);
			this.centre = toValidPos(temp);
			// Dividing by the factor turns the gesture into the stored scale. A factor of 2 on
			// scale 1/16 gives 1/32, one zoom level deeper.
			setScale(scale / scalePoint.getScaleFactor());

			if (mouseCurrentRotationAngle != 0) {
				this.rotationInDegrees = getRoationInDegrees()
						+ mouseCurrentRotationAngle;
				mouseCurrentRotationAngle = 0;
			}
			// setPerspective clamps the sum to 0..1, so a negative drag can only bring perspective
			// back down to 0.
			this.setPerspective(this.perspectiveValue
					+ mouseCurrentPerspectiveValue);
			mouseAllowRotateViaThisMouseAction = true;
			mouseAllowPerspectiveViaThisMouseAction = true;
			this.scalePoint = null;
			this.mouseStartScalingPos = null;

			this.resetAnimationTimer();
			invalidate();
		}
	}

	@Override
	public void selectObject(final Object item,
			final MultiTouchController.PointInfo touchPoint) {
		// A null item means the touch was released, which commits the gesture. A non-null item
		// starts a new gesture with the neutral factor 1.
		if (item == null)// We now deselect
			applyScale();
		else {
			scalePoint = new ScalePoint(0, 0, 1);
		}
	}

	@Override
	public boolean setPositionAndScale(final Object obj,
			final MultiTouchController.PositionAndScale aNewObjPosAndScale,
			final MultiTouchController.PointInfo aTouchPoint) {
		this.trackingMode = MapTrackingMode.None;
		// We have to make sure _all_ view updates now use 2d drawing cache.
		overlayCachingProvider.cacheForTimeInterval(200L);

		// Stores the start position only on the first move of a gesture. mouseWasScaled is cleared
		// again on the next ACTION_DOWN.
		if (!mouseWasScaled)
			mouseStartScalingPos = new PointF(aTouchPoint.getX(),
					aTouchPoint.getY());
		mouseWasScaled = true;

		double newScale = aNewObjPosAndScale.getScale();
		// snap to 1 if the scale is close to 1
		if (newScale > 0.9f && newScale < 1.1111111f) {
			newScale = 1.0;
		} else if (mouseCurrentPerspectiveValue == 0)
			mouseAllowPerspectiveViaThisMouseAction = false;
		// 0.7 and 1/0.7 = 1.4286 are again symmetric. Once this gesture has zoomed past them
		// without rotating, rotation stays locked until applyScale re-enables it.
		if (mouseCurrentRotationAngle == 0 && (newScale < 0.7f || newScale >= 1.42857142857f)) {
			// we zoomed too much to allow rotation
			mouseAllowRotateViaThisMouseAction = false;
		}
		// The pinch factor divides the scale, so the target scale is clamped first and then turned
		// back into the factor that reaches it. For example, with scale 0.25 (equal to maxScale)
		// and a pinch factor of 0.5, scale/0.5 = 0.5 is clamped to 0.25, and the factor becomes
		// 0.25/0.25 = 1, so the map cannot zoom out any further.
		newScale = toValidScale(scale / newScale);
		newScale = scale / newScale;
		// we also can rotate!
		if (mouseAllowRotateViaThisMouseAction) {
			// The controller reports the angle in radians. Below 20 degrees no rotation is
			// applied. The angle is only stored while a ScalePoint exists, which selectObject
			// creates when the gesture starts.
			double angle = aNewObjPosAndScale.getAngle() * 180f / Math.PI;
			if (Math.abs(angle) > 20) {
				if (scalePoint != null) {
					mouseCurrentRotationAngle = angle;
					mouseAllowPerspectiveViaThisMouseAction = false;
				}
			}
		}
		// skip perspective if we already rotated
		if (mouseAllowPerspectiveViaThisMouseAction) {
			// Perspective comes from how far the touch has moved vertically since scaling began.
			// Distances of 80 to 100 px give 0 after clamping, 200 px gives 0.5 and 300 px or more
			// gives 1. Moving upward makes the value negative, which reduces the committed
			// perspective.
			if (Math.abs(aTouchPoint.getY() - mouseStartScalingPos.y) > 80) {
				mouseCurrentPerspectiveValue = (Math.abs(aTouchPoint.getY()
						- mouseStartScalingPos.y) - 100) / 200f;
				if (mouseCurrentPerspectiveValue < 0)
					mouseCurrentPerspectiveValue = 0;
				else if (mouseCurrentPerspectiveValue > 1)
					mouseCurrentPerspectiveValue = 1;
				if (aTouchPoint.getY() < mouseStartScalingPos.y)
					mouseCurrentPerspectiveValue *= -1;
				// now do not allow any rotation and scaling
				newScale = 1;
				mouseCurrentRotationAngle = 0;
				mouseAllowRotateViaThisMouseAction = false;
			}
		}
		// Replaced on every move. getRelProjection and getZoomLevelD read the live factor from it
		// until applyScale commits it.
		scalePoint = new ScalePoint(aTouchPoint.getX(), aTouchPoint.getY(),
				(float) newScale);
		invalidate();
		return true;
	}

	/**
	 * Stores the offset of the current scroll gesture, unless the map is being
	 * scaled.
	 */
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceXX, final float distanceYY) {
		// we cache our view
		overlayCachingProvider.cacheForTimeInterval(200L);
		// While a pinch is active, scrolling is ignored so the two gestures do not both move the
		// map.
		if (mouseWasScaled)
			return false;
		this.trackingMode = MapTrackingMode.None;
		// Measured from the gesture's first event rather than from the incremental distance
		// arguments, so the offset is the total drag. It is applied as a translation in
		// getRelProjection.
		scrollDX = e2.getX() - e1.getX();
		scrollDY = e2.getY() - e1.getY();
		scrolled = true;
		invalidate();
		return true;
	}

	/**
	 * Fills the background and draws a grid on it.
	 */
	protected void clearBackground(final Canvas canvas) {
		canvas.save();
		Paint foundationPaint = new Paint();
		final boolean antyAlias = true;
		foundationPaint.setColor(Color.argb(255, 240, 235, 212));
		foundationPaint.setStyle(Paint.Style.FILL);

		int levelOfDetails = getZoomLevel();
		RelProjection temp = getRelProjection();
		// Example: at zoom level 5, levelMax is 16. A centre x of 0.5 gives tile 8, so tiles 4 to
		// 12 are used and the rel x range is 0.25 to 0.75.
		double levelMax = Math.pow(2, levelOfDetails - 1);
		RelPoint screenCentre = temp.screenToRelPoint(getWidth() / 2,
				getHeight() / 2);

		// Adding 0.5 rounds to the nearest tile index for the non-negative rel coordinates.
		int centreX = (int) (0.5 + screenCentre.x * levelMax);
		int centreY = (int) (0.5 + screenCentre.y * levelMax);
		int minX = 4;
		int minY = 4;
		ImageTilesPos upperLeft = new ImageTilesPos(centreX - minX, centreY
				- minY, levelOfDetails);
		ImageTilesPos lowerRight = new ImageTilesPos(centreX + minX, centreY
				+ minY, levelOfDetails);
		double left = upperLeft.tileX / levelMax;
		double right = lowerRight.tileX / levelMax;
		double top = upperLeft.tileY / levelMax;
		double bottom = lowerRight.tileY / levelMax;
		PointF relUpperLeft = temp.relPointToScreen(left, top);
		PointF relUpperRight = temp.relPointToScreen(right, top);
		PointF relLowerLeft = temp.relPointToScreen(left, bottom);
		PointF relLowerRight = temp.relPointToScreen(right, bottom);
		float ww = 2048;
		float hh = 2048;
		// Maps an 8x8-tile block onto a virtual 2048x2048 square. The grid drawn in that square
		// follows the map's scale, rotation and perspective.
		float[] fat = new float[] { 0, 0, ww, 0, ww, hh, 0, hh };
		float[] to = new float[] { relUpperLeft.x, relUpperLeft.y,
				relUpperRight.x, relUpperRight.y, relLowerRight.x,
				relLowerRight.y, relLowerLeft.x, relLowerLeft.y };
		Matrix myMatrix = new Matrix();
		myMatrix.setPolyToPoly(fat, 0, to, 0, 4);
		// Draw the lines
		float tempSpace = -1;
		// The solid fill is drawn before setMatrix, so it uses the view's own coordinates and
		// covers the whole canvas with 1 px to spare on every side.
		canvas.drawRect(tempSpace, tempSpace, canvas.getWidth() + 1,
				canvas.getHeight() + 1, foundationPaint);
		canvas.setMatrix(myMatrix);
		foundationPaint.setAntiAlias(antyAlias);
		foundationPaint.setColor(Color.argb(255, 219, 212, 182));
		foundationPaint.setStyle(Paint.Style.STROKE);
		int dots = 30;
		int xEnd = 2048;
		int yEnd = 2048;
		for (int ii = 0; ii < xEnd; ii += dots) {
			canvas.drawLine(ii, tempSpace, ii, yEnd + 1, foundationPaint);
		}
		for (int ii = 0; ii < yEnd; ii += dots) {
			canvas.drawLine(tempSpace, ii, xEnd + 1, ii, foundationPaint);
		}
		// Undoes setMatrix, so the overlays are drawn without the grid's matrix.
		canvas.restore();
	}

	/**
	 * Does the next step of every running animation and removes the finished
	 * ones.
	 * 
	 * @return True, if at least one animation step was executed.
	 */
	protected boolean doNextAnimations() {
		boolean rv = false;
		// Finished animations are collected and removed after the loop, because removing them
		// inside the for-each loop would throw ConcurrentModificationException. Each one is
		// removed on the first frame after it reports done.
		final ArrayList<IMapAnimation> last = new ArrayList<IMapAnimation>();
		for (final IMapAnimation a : mapAnimations) {
			if (a.isDone())
				last.add(a);
			else {
				rv = true;
				a.nextStep();
			}
		}
		for (final IMapAnimation a : last)
			mapAnimations.remove(a);
		return rv;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(final Canvas canvas) {
		try {
			MapResolutionTools.applyResolution(this.getContext());
			mapBuildingsProvider.update(canvas);
			clearBackground(canvas);
			// A fresh area set is created for each frame, so overlays that place POIs only avoid
			// space claimed during this frame.
			final POIOccupiedAreas occupiedAreas = new POIOccupiedAreas();
			for (final Overlay o : overlays) {
				if (o instanceof IOccupiedAreas)
					((IOccupiedAreas) o).setOccupiedAreas(occupiedAreas);
			}

			if (animationTimer != null && animationTimer.isRunning()) {
			}
			final boolean useCache = overlayCachingProvider.mustUseCache();
			this.drawnWithCache = useCache;
			imageTilesOverlay.draw(canvas, this, scale, getRelProjection());
			if (!use3D) 
			{
				for (final Overlay o : overlays) 
				{
					canvas.save();
					o.onDraw(canvas, this, useCache);
					canvas.restore();
				}
			} else {
				final ArrayList<IOverlay3D> to3D = new ArrayList<IOverlay3D>();
				for (final Overlay o : overlays) {
					if (o instanceof IOverlay3D) {
						to3D.add((IOverlay3D) o);
					}
				}
				// draw ground, walls and top of all 3D overlays in this order
				for (final IOverlay3D o3d : to3D) {
					o3d.onDrawGround(canvas, this, useCache);
				}
				for (final IOverlay3D o3d : to3D) {
					o3d.onDrawWalls(canvas, this, useCache);
				}
				for (final IOverlay3D o3d : to3D) {
					o3d.onDrawTop(canvas, this, useCache);
				}
				// now the 2D overlays
				for (final Overlay o : overlays) {
					if (!(o instanceof IOverlay3D)) {
						canvas.save();
						o.onDraw(canvas, this, useCache);
						canvas.restore();
					}
				}
			}

		} catch (Exception ex) {
			Log.e("MapView", "Drawing the map failed", ex);
			System.gc();
		} finally {
			// Redrawing continues only while some animation has stepped. When the last one
			// finishes, the view stops invalidating itself.
			if (doNextAnimations())
				invalidate();
		}
	}

	/**
	 * Returns the current zoom level, rounded up.
	 */
	public int getZoomLevel() {
		// Rounds up, so 4.2 is reported as 5.
		return (int)Math.ceil(getZoomLevelD());
	}

	/**
	 * Sets minScale to the scale of the given zoom level.
	 */
	public void setMinZoomLevel(int level) {
		// scale = 0.5^level. A higher level means a smaller minScale and allows the map to zoom in
		// further. Level 20 gives the default.
		minScale = Math.pow(0.5, level);
	}

	/**
	 * Sets maxScale to the scale of the given zoom level.
	 */
	public void setMaxZoomLevel(int level) {
		// Level 2 gives the default maxScale of 0.25, which limits how far the map zooms out.
		maxScale = Math.pow(0.5, level);
	}

	protected double getZoomLevelD() {
		double zoomLevelD;
		if (scalePoint != null) {
			final double ds = scalePoint.getScaleFactor();
			// During a pinch the live factor is included. Scale 1/16 with factor 2 gives log2(32)
			// = 5.
			zoomLevelD = GeoMath.log2(1 / scale * ds);
		} else {
			zoomLevelD = GeoMath.log2(1 / scale);
		}

		return zoomLevelD;
	}

	protected boolean hasUserInteraction() {
		boolean rv = false;
		// Unlike isAnimating, running animations are not counted, only a pinch or drag in
		// progress.
		if (!rv && (scalePoint != null || scrolled))
			rv = true;
		return rv;
	}

	protected Matrix getPerspectiveMatrix() {
		final float ww = getWidth();
		final float hh = getHeight();
		final float[] bitmapPoints = new float[] { 0, 0, ww, 0, ww, hh, 0, hh };
		// Combines the committed value with the live gesture value, clamped the same way as
		// setPerspective.
		double perspectiveValue = this.perspectiveValue+mouseCurrentPerspectiveValue;
		if (perspectiveValue < 0)
			perspectiveValue = 0;
		if (perspectiveValue > 1)
			perspectiveValue = 1;
		int startDu=200;
		// The tilt scales with the view width. With a width of 600 px and perspective 1, the top
		// corners move down by 200 px and inward by 20 px, and the bottom corners move up by 200
		// px.
		float perspectiveYFactor = startDu*ww/600;
		float perspectiveXFactor = (float) (0.1f*perspectiveYFactor*perspectiveValue);
		perspectiveYFactor *= perspectiveValue;
		// upper left, upper right, lower right, lower left
		final float[] myPerspectiveValues = new float[] { 
				0+perspectiveXFactor, 0+perspectiveYFactor, 
				ww-perspectiveXFactor, 0+perspectiveYFactor, 
				ww, hh-perspectiveYFactor,
				0, hh-perspectiveYFactor};
		Matrix perspectiveMatrix = new Matrix();
		// fill the custom matrix with our perspective.
		perspectiveMatrix.setPolyToPoly(bitmapPoints, 0, myPerspectiveValues, 0, 4);
		return perspectiveMatrix;
	}
	
	/**
	 * This method returns a RelProjection built from the current scale and
	 * applies all offsets such as user scrollings and perspective transforms.
	 * 
	 * @see #getProjection
	 * @return Rel Projection incl. all transforms.
	 */
	protected RelProjection getRelProjection() {
		RelProjection rv = new RelProjection(centre, this.scale, getWidth(),
				getHeight(), this.getRoationInDegrees()+mouseCurrentRotationAngle);

		if (scalePoint != null) {
			scalePoint.applyTransformMatrix(rv);
		}
		// The drag offset is applied after the pinch transform and before the perspective, so the
		// drag is measured in flat screen pixels.
		if (scrolled) { // add any scrolling just in the very end ...
			rv.postTranslate(scrollDX, scrollDY);
		}

		Matrix m = getPerspectiveMatrix();
		rv.setMatrixPerspective(m);

		return rv;
	}

	/**
	 * Returns the geo position of the map centre.
	 */
	public GeoPoint getMapCenter() {
		// Only the committed centre is used, so a drag still in progress is not included.
		return MapTileSystem.relPointToLatLong(centre.x, centre.y);
	}

	/**
	 * Return a projection of this view. You should not hold on to this object
	 * for an extended period of time. In other words, don't save it to a member
	 * variable.
	 */
	public Projection getProjection() {
		// Each call builds a new projection from the current state, so an old one does not follow
		// later moves.
		return new GeoProjection(this, getRelProjection());
	}

	public void cleanUp() {
		if (mapBuildingsProvider != null) {
			mapBuildingsProvider.stop();
			mapBuildingsProvider = null;
		}
		if (imageTilesOverlay != null) {
			imageTilesOverlay.onDetach(this);
			imageTilesOverlay = null;
		}
		// Overlays are only detached here and stay in the list.
		if (overlays != null) {
			for (final Overlay o : overlays) {
				if (o != null)
					o.onDetach(this);
			}
		}
		System.gc();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mapBuildingsProvider == null)
			mapBuildingsProvider = new MapBuildingsProvider(this);
		if (imageTilesOverlay == null) {
			if (!highResolution) {
				imageTilesOverlay = ImageTilesOverlayLowQuality
						.getInstance(this);
			} else {
				imageTilesOverlay = ImageTilesOverlay.getInstance(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.cleanUp();
	}

}
