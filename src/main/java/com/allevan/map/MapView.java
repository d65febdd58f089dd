package com.allevan.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.data.Building;
import com.allevan.data.BuildingList;
import com.allevan.data.Floor;
import com.allevan.data.Pos2D;
import com.allevan.interfaces.IPositionWatcher;
import com.allevan.location.position.base.Position;
import com.allevan.map.animations.AngleAnimation;
import com.allevan.map.animations.TranslateAnimationListener;
import com.allevan.map.animations.ZoomAnimationListener;
import com.allevan.map.overlay.DebugPosLayer;
import com.allevan.map.overlay.DestinationOverlay;
import com.allevan.map.overlay.OverlayManager;
import com.allevan.map.overlay.TilesOverlay;
import com.allevan.map.overlay.UserAreaOverlay;
import com.allevan.map.overlay.UserPosOverlay;
import com.allevan.map.overlay.WayOverlay;
import com.allevan.math.GeoMath;

import java.io.File;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A view for a map. Zooming and scrolling is supported. This class also handles
 * the overlays
 */
public class MapView extends View implements MultiTouchController.MultiTouchObjectCanvas<Object>, IPositionWatcher, IProjectionWatcher, IMapSettingsWatcher {

	private MultiTouchController<Object> multiTouchController;
	private GestureDetector gestureDetector;
	private MapSettings mapSettings;
	/**
	 * A callback that is invoked when a manual scroll action has started
	 */
	private GOinEvent eventManualScrollStarted = new GOinEvent();
	/**
	 * A callback that is invoked when a manual scroll action has finished
	 */
	private GOinEvent eventManualScrollFinished = new GOinEvent();

	/**
	 * True, when a scroll operation is proformed (this tells the
	 * onTouchEvent() method that a scroll operation finished)
	 */
	private boolean scrolled = false;

	/**
	 * Keeps track of the last scroll position in X axis
	 */
	private float lastScrollX = 0;

	/**
	 * Keeps track of the last scroll position in Y axis
	 */
	private float lastScrollY = 0;

	/**
	 * Is used to keep track if the user performs a scale operation
	 */
	private MapScalePoint scalePoint = null;

	private TilesOverlay tilesOverlay;
	private ZoomAnimationListener zoomAnimationListener;
	private Scroller scroller;
	private ScaleAnimation zoomInAnimation;
	private ScaleAnimation zoomOutAnimation;
	private OverlayManager overlayManager;
	private MapProjection projection;
	private AngleAnimation angleAnimation; 
	
	/**
	 * Set to true when the MapView doing an animation of any sort  
	 */
	public boolean isDoingAnimation() {
		return doingAnimation;
	}

	/**
	 * Fires eventManualScrollStarted on every call, not only when a scroll begins.
	 */
	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
		eventManualScrollStarted.fireEvent(this, null);
	}

	public void setDoingAnimation(boolean doingAnimation) {
		this.doingAnimation = doingAnimation;
	}

	/**
	 * Set to true when the MapView doing an animation of any sort  
	 */
	private boolean doingAnimation = false;

	private TranslateAnimationListener translateAnimationListener;

	/**
	 * Applies the Zoom_DefaultMeterPer300Pixel.Indoor.Good value from the Config 
	 * to the map projection.
	 */
	public void applyDefaultIndoorZoom() {
		// The config value is read as an int and falls back to 150 when the key is absent.
		float defaultIndoorZoom = GOinGlobalData.getInstance().getAppConfig().getInt("Zoom_DefaultMeterPer300Pixel.Indoor.Good", 150);
		projection.setMeterPer300Pixel(defaultIndoorZoom);
		postInvalidate();
	}
	
	private long lastUpdateTime = 0;
	
	private static final long workerThreadMinimalDelay = 50;
	
	/**
	 * Coalesces redraw requests: a call within 50 ms of the last accepted one is dropped, and an
	 * accepted one schedules one redraw 50 ms later. For calls at t=0, 20 and 60 ms, only those at
	 * 0 and 60 ask for a redraw.
	 */
	public void updateLayers() {
		long current = System.currentTimeMillis();
		long diff = current - lastUpdateTime;
		if (diff >= workerThreadMinimalDelay){
			lastUpdateTime = current;
			postInvalidateDelayed(workerThreadMinimalDelay);			
		}
	}

	public GOinEvent getEventManualScrollFinished() {
		return eventManualScrollFinished;
	}

	public GOinEvent getEventManualScrollStarted() {
		return eventManualScrollStarted;
	}

	public OverlayManager getOverlayManager() {
		return overlayManager;
	}

	/**
	 * Returns the location directory (from GOinGlobalData instance)
	 */
	public File getLocationDir() {
		// Builds "Location_<id>" under the root dir, so an active location id of 7 gives
		// Location_7.
		Integer ll = new Integer(GOinGlobalData.getInstance().getActiveLocationID());
		String locString = "Location_" + ll.toString(); 
		return new File(GOinGlobalData.getInstance().getRootDir(), locString);
	}

	/* Common initialization code called by all constructors. */
	protected void init(Context context) {
		
		GOinGlobalData gd = GOinGlobalData.getInstance();
		mapSettings = MapSettings.getInstance();
		
		// Seeds "Orientation" with an Integer, because onDraw casts this property to Integer.
		mapSettings.setProperty("Orientation", 0);
		mapSettings.setMapView(this);
		mapSettings.loadData(context.getFilesDir());
		
		mapSettings.setBuildings(gd.getBuildings());
		
		scroller = new Scroller(context);
		scroller.extendDuration(500);
		zoomAnimationListener = new ZoomAnimationListener(this);
		translateAnimationListener = new TranslateAnimationListener(this);

		this.tilesOverlay = new TilesOverlay(this, context);
		overlayManager = new OverlayManager(tilesOverlay);
		
		overlayManager.add(new UserAreaOverlay(context, mapSettings));
		overlayManager.add(new WayOverlay(context, mapSettings));
		overlayManager.add(new DestinationOverlay(context, mapSettings));
		overlayManager.add(new DebugPosLayer(context, mapSettings));
		overlayManager.add(new UserPosOverlay(context, mapSettings));
		
		// Registering as watcher makes every pan or zoom of the projection rerun the building and
		// floor selection.
		projection = new MapProjection();
		projection.addWatcher(this);
		
		// The zoom-in animation scales from 1 to 2 and zoom-out from 1 to 0.5, both about the view
		// centre.
		this.zoomInAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		this.zoomOutAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		this.zoomInAnimation.setDuration(500);
		this.zoomOutAnimation.setDuration(500);
		this.zoomInAnimation.setAnimationListener(this.zoomAnimationListener);
		this.zoomOutAnimation.setAnimationListener(this.zoomAnimationListener);

		gestureDetector = new GestureDetector(context, new MapViewGestureDetectorListener(this));
		gestureDetector.setOnDoubleTapListener(new MapViewDoubleClickListener(this));
		mapCompass = new MapCompass(this);
		setMultiTouchControls(true);
	}

	private MapCompass mapCompass;

	@Override
	public void postInvalidate() {
		super.postInvalidate();
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}

	/*
	 * This method adapts the current building and floor to the shown map area.
	 * Typically if the user zooms out far enough then we switch to outdoor mode.
	 */
	protected void applyCurrentBuildingAndFloor(){
		
		// At 600 m per 300 pixels or more, the building and floor are both cleared. Below that,
		// the building whose centre is nearest the map centre is chosen.
		float switchIndoorOutdoorMeterPer300Pixel = 600f;// Zoomlevel at which the indoor mode is overriden to outdoor mode
		float testVal = projection.getMeterPer300Pixel();
		if (testVal >= switchIndoorOutdoorMeterPer300Pixel){
			if (mapSettings.getCurrentBuilding() != null){
				mapSettings.setCurrentBuilding(null);
				mapSettings.setCurrentFloor(null);
			}
		}
		else{
		
			float mapCentreX = projection.getMapCentreX();
			float mapCentreY = projection.getMapCentreY();
			Pos2D mapCentre = new Pos2D(mapCentreX, mapCentreY);
			Building bestBuilding = null;
			float bestDist = 1000000000f;
			
			BuildingList buildings = this.mapSettings.getBuildings();
			if (buildings != null){
				Iterator<Building> itBuilding = buildings.getBuildings().iterator();
				while (itBuilding.hasNext()){
					Building building = itBuilding.next();
					Pos2D centre = building.getRectangle().getCentre();
					float currentDist = GeoMath.distance(centre, mapCentre);
					// Equal distances do not skip, so on a tie the building later in the list
					// wins.
					if (currentDist > bestDist){
						continue;
					}
					bestDist = currentDist;
					bestBuilding = building;
				}
				
				if (bestBuilding != this.mapSettings.getCurrentBuilding()){
					this.mapSettings.setCurrentBuilding(bestBuilding);
					if (mapSettings.getCurrentFloor() == null){
						mapSettings.setCurrentFloor(bestBuilding.getDefaultFloor());
					}
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getOverlayManager().onAttachedToWindow();
		MapSettings.getInstance().addWatcher(this);
		mapCompass.start();
	}

	@Override
	public void onDetachedFromWindow() {
		// Tiles are reset before the cache threads are shut down, and the watcher added in
		// onAttachedToWindow is removed again here, with the compass's, added when it was built.
		super.onDetachedFromWindow();
		getOverlayManager().onDetachedFromWindow();
		this.tilesOverlay.getTileCache().reset();
		this.tilesOverlay.getTileCache().shutdownThreads();
		MapSettings.getInstance().removeWatcher(this);
		MapSettings.getInstance().removeWatcher(mapCompass);
		mapCompass.stop();
	}

	/**
	 * Zooms the map so that it is centered at the given position.
	 * @param posX the center x position for zooming
	 * @param posY the center y position for zooming
	 * @param posZ the center z position for zooming 
	 * @param animated true = the zoom is performed by an animation (slowly move the map to the center pos)
	 */
	public void zoomTo(float posX, float posY, float posZ, boolean animated) {
		// Only animates when the target lies on the current Z. A floor change always takes the
		// immediate path, which also switches the floor.
		if (animated && mapSettings.getCurrentCoodZ() == posZ){
			// Pixel offset from the target to the current centre, used as the slide distance. The
			// target position itself is handed to translateAnimationListener before the animation
			// starts.
			int dx = (int) getProjection().transformMeterToPixel(getMapCentreX() - posX);
			int dy = (int) getProjection().transformMeterToPixel(getMapCentreY() - posY);
			
			translateAnimationListener.setTargetPos(new Pos2D(posX, posY));
			TranslateAnimation slide = new TranslateAnimation(0,dx,0,dy);
			slide.setDuration(350);
			// Without fill-after, the view returns to its own position when the slide ends.
			slide.setFillAfter(false);
			slide.setAnimationListener(translateAnimationListener);
			this.startAnimation(slide);
		}
		else{
			projection.setMapCentre(posX, posY);
			Building building = mapSettings.getCurrentBuilding();
			if (building  != null){
				// The floor switch happens only if the current building has a floor at exactly
				// this Z.
				Floor floor = building.getFloors().findFloorByCoordZ(posZ);
				if (floor != null){
					applyFloor(floor.getUid());
				}
			}
			// We are in the main thread and so we should redraw immediately 
			invalidate();
		}
	}
	
	/**
	 * This method sets the current floor to the given floor
	 * If the specified floor is not found then it does not 
	 * change the current floor
	 * @param floorUID UID of the floor to be made the current floor
	 */
	public void applyFloor(UUID floorUID){
		// A null UID, no current building or an unknown UID leaves the floor unchanged. A redraw
		// happens only when the floor actually changes.
		if (floorUID != null){
			Building building = mapSettings.getCurrentBuilding();
			if (building != null){
				if (building.getFloors().getFloorsByUID().containsKey(floorUID)){
					Floor floor = building.getFloors().getFloorsByUID().get(floorUID);
					Floor currentFloor = mapSettings.getCurrentFloor();
					if (floor != currentFloor){
						mapSettings.setCurrentFloor(floor);
						// We are in the main thread and so we should redraw immediately 
						invalidate();
					}
				}
			}
		}
	}
	
	/**
	 * Finds the current building's floor having the
	 * given z coordinate and makes it the current floor.
	 * @param coordZ
	 */
	public void applyFloor(float coordZ){
		Building building = mapSettings.getCurrentBuilding();
		if (building != null){
			for (Floor floor : building.getFloors().getFloors()){
				// Exact float comparison. Every matching floor is applied in turn, so the last
				// match wins, and the view redraws even if the floor was already current.
				if (floor.getCoordZ() == coordZ){
					mapSettings.setCurrentFloor(floor);
					// We are in the main thread and so we should redraw 
					// immediately 
					invalidate();
				}
			}
		}
	}
	
	private TreeMap<String, Long> actionTimestamp = new TreeMap<String, Long>(); 
	
	public void setActionTimestamp(String actionCode){
		actionTimestamp.put(actionCode, SystemClock.elapsedRealtime());
	}
	
	/**
	 * Returns true if the action was never recorded. Otherwise it is true once at least `time` ms
	 * of elapsedRealtime have passed. For ZOOM set at 1000 and checked at 1300 with 500, it is
	 * false.
	 */
	public boolean hasActionTimePassed(String actionCode, long time){
		boolean ret = true;
		if (actionTimestamp.containsKey(actionCode)){
			long timestamp = actionTimestamp.get(actionCode);
			long diff = SystemClock.elapsedRealtime() - timestamp;
			ret = (diff >= time);
		}
		return ret;
	}

	/**
	 * Applies the scale to the screen
	 */
	protected void applyScale() {
		// Commits a finished pinch. The zoom scale is multiplied by the pinch factor, the screen
		// centre is mapped through the pinch transform, and the map centre is shifted by the
		// opposite offset, measured in metres at the new scale, so the map point under the pinch
		// stays there. Clearing scalePoint ends the canvas preview in onDraw.
		if (this.scalePoint != null) {
			setActionTimestamp("ZOOM");
			PointF currentMapCentreInPixels = new PointF(projection.getMapWidthPixels() / 2f, projection.getMapHeightPixels() / 2f);

			Matrix transformMatrix = new Matrix();
			this.scalePoint.applyTransformMatrix(transformMatrix);

			float[] pts = new float[2];
			pts[0] = currentMapCentreInPixels.x;
			pts[1] = currentMapCentreInPixels.y;
			transformMatrix.mapPoints(pts);
			PointF newMapCentreInPixel = new PointF(pts[0], pts[1]);

			float dxInPixels = currentMapCentreInPixels.x - newMapCentreInPixel.x;
			float dyInPixels = currentMapCentreInPixels.y - newMapCentreInPixel.y;

			projection.setZoomScale(projection.getZoomScale() * this.scalePoint.getScaleFactor());
			float dxInMeters = projection.transformPixelToMeter(dxInPixels);
			float dyInMeters = projection.transformPixelToMeter(dyInPixels);

			projection.setMapCentre(projection.getMapCentreX() + dxInMeters, projection.getMapCentreY() + dyInMeters);

			this.scalePoint = null;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;

		// Overlays get the event first. If one consumes it, no scroll commit or gesture handling
		// happens.
		if (this.overlayManager.onTouchEvent(event, this)) {
			// handled
		} else {
			// On finger up after a scroll, the view's scroll offset becomes the new map centre,
			// and the view offset is reset to zero.
			if ((event.getAction() == MotionEvent.ACTION_UP) && this.scrolled) {
				setDoingAnimation(false);
				int offsetX = (int) lastScrollX;
				int offsetY = (int) lastScrollY;

				int newMapCentreX = getWidth() / 2 + offsetX;
				int newMapCentreY = getHeight() / 2 + offsetY;

				PointF mapCentreInMeters = getProjection().transformPixelToMeter(new PointF(newMapCentreX, newMapCentreY));
				projection.setMapCentre(mapCentreInMeters.x, mapCentreInMeters.y);

				Log.d("SCroller", "scroll ended");

				// This goes through the overridden scrollTo, which sets doingAnimation and
				// scrolled back to true. The two resets below must therefore stay after it.
				scrollTo(0, 0);
				setDoingAnimation(false);
				scrolled = false;

				updateLayers();
			}
			
			// Multitouch gets the event first, then the gesture detector. The default View
			// handling is used only when neither exists.
			if ((multiTouchController != null) && multiTouchController.onTouchEvent(event)) {
				// handled
			} else if (gestureDetector != null) {
				handled = gestureDetector.onTouchEvent(event);
			} else {
				handled = super.onTouchEvent(event);
			}
		}
		return handled;
	}
	
	/**
	 * Is used to turn multitouch controls on or off. They are turned on during initialization.
	 * @param on
	 */
	public void setMultiTouchControls(boolean on) {
		multiTouchController = on ? new MultiTouchController<Object>(this, false) : null;
	}

	// From the MultiTouch classes
	
	@Override
	public Object getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
		// The whole map is the single draggable object, wherever the touch lands.
		return this;
	}
	
	@Override
	public void getPositionAndScale(Object obj, MultiTouchController.PositionAndScale objPosAndScaleOut) {
		setActionTimestamp("ZOOM");
		float scaleFactor = 1;
		if (this.scalePoint != null) {
			scaleFactor = this.scalePoint.getScaleFactor();
		}
		// Only the current pinch scale is reported. Position, angle and separate x/y scales are
		// zero or disabled.
		objPosAndScaleOut.set(0, 0, true, scaleFactor, false, 0, 0, false, 0);
	}
	
	@Override
	public void selectObject(Object obj, MultiTouchController.PointInfo pt) {
		// A null object signals that the gesture ended, so the pending scale is committed.
		// Otherwise a new pinch starts at scale 1.
		if (obj == null)
			applyScale();
		else
			this.scalePoint = new MapScalePoint(0.0f, 0.0f, 1.0f);
	}
	
	@Override
	public boolean setPositionAndScale(Object obj, MultiTouchController.PositionAndScale aNewObjPosAndScale, MultiTouchController.PointInfo aTouchPoint) {
		float scale = aNewObjPosAndScale.getScale();

		// The scale is only stored here, not applied to the projection. onDraw previews it on the
		// canvas until applyScale commits it.
		this.scalePoint = new MapScalePoint(aTouchPoint.getX(), aTouchPoint.getY(), scale);

		// We are in the main thread and so we should redraw immediately
		invalidate();
		return true;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		// Scrolling is ignored during a pinch and for 500 ms after any zoom action. This stops the
		// end of a pinch from being read as a pan.
		if (this.scalePoint == null
				&& hasActionTimePassed("ZOOM", 500)
				){
			setDoingAnimation(true);
			eventManualScrollFinished.fireEvent(this, null);
			// Any accepted scroll leaves tracking mode and fires eventManualScrollFinished.
			mapSettings.setMapMode(MapMode_Free);
			lastScrollX = x;
			lastScrollY = y;
			super.scrollTo(x, y);
			scrolled = true;
		}
	}

	/**
	 * @return the projection
	 */
	public MapProjection getProjection() {
		return projection;
	}
	
	/**
	 * @return The X center position of the map (in meters)
	 */
	public float getMapCentreX() {
		return getProjection().getMapCentreX();
	}

	/**
	 * @return The Y center position of the map (in meters)
	 */
	public float getMapCentreY() {
		return getProjection().getMapCentreY();
	}

	
	/**
	 * @return The Z center position of the map (in meters)
	 */
	public float getMapCentreZ() {
		return 0;
	}

	/**
	 * @return true if we can zoom in at least one more stop, else false.
	 */
	boolean canZoomIn() {
		// Always true, so zoomIn is limited only by a running zoom animation.
		return true;
	}

	/**
	 * Zoom in by one zoom level.
	 */
	boolean zoomIn() {
		boolean zoomed = false;
		if (canZoomIn()) {
			setActionTimestamp("ZOOM");
			// Returns false without starting anything while a zoom animation is still running.
			if (!zoomAnimationListener.isAnimating()) {
				zoomAnimationListener.setTargetZoomFactor(1.0f);
				this.startAnimation(zoomInAnimation);
				zoomed = true;
			}
		}
		return zoomed;
	}
	
	public static final int MapMode_Free = 0;
	public static final int MapMode_Tracking = 1;
	public static final int MapMode_TrackingWithCompass = 2;
	
	/**
	 * @return true, if the map is in the process of scaling
	 */
	public boolean isScaling() {
		return (this.scalePoint != null);
	}

	@Override
	@SuppressLint("WrongCall")
	public void onDraw(Canvas mCanvas) {
    	// Calculating the map mapWidth and the mapHeight only when we actually draw
		int mapWidthPixels = getWidth();
        int mapHeightPixels = getHeight();
        
        // The projection is given the current view size on every draw, so size changes are picked
        // up without a separate callback.
        projection.setMapPixels(mapWidthPixels, mapHeightPixels);
        
        if (this.scalePoint != null) {
            Matrix m = new Matrix();
            mCanvas.getMatrix(m);

            this.scalePoint.applyTransformMatrix(m);
            mCanvas.setMatrix(m);
        }
        
        if (MapSettings.getInstance().getProperty("Orientation") != null){
            // The projection stores the negated orientation. While an angle animation runs, each
            // draw advances it one step and uses its current angle instead of the stored one.
            int orientation = (Integer)MapSettings.getInstance().getProperty("Orientation");
            if (angleAnimation != null && angleAnimation.isRunning()){
            	angleAnimation.nextStep();
                orientation = (int) angleAnimation.getCurrentAngleInDegrees();
            }
            projection.setOrientationInGrad(-orientation);
        }
        else{
        	projection.setOrientationInGrad(0);
        }
        
        overlayManager.onDraw(mCanvas, this);
    }
	
	@Override
	public void positionChanged(Position pos) {
		// Store a copy of the position in the map settings and refresh the layers
		MapSettings.getInstance().setUserPos(new MapUserPos(pos));
		updateLayers();
	}

	@Override
	public void onProjectionPropertyChanged(String propertyName) {
		// When the projection has changed by panning or zooming, check
		// if we have to change the current building and floor
		applyCurrentBuildingAndFloor();
	}

	@Override
	public void onPropertyChanged(String propertyName, Object propertyValue) {
		if (propertyName.equalsIgnoreCase("Orientation")){
            // Animates from the angle currently shown, undoing the projection's negation, to the
            // newly set orientation.
            angleAnimation = new AngleAnimation(this);
            angleAnimation.setStartAngleInDegrees(-projection.getOrientationInGrad());
            angleAnimation.setEndAngleInDegrees((Integer)MapSettings.getInstance().getProperty("Orientation"));

            angleAnimation.start(800);
            
            // This call creates the animation in form of intermediate postInvalidate calls
            postInvalidate();
		}
		else if (propertyName.equalsIgnoreCase("UserPos")){
            MapUserPos pos = MapSettings.getInstance().getUserPos();
            if (pos != null){
            	if (mapSettings.isTrackingMode()){
            		// In tracking mode, each user position update recentres the map immediately,
            		// without animation.
            		zoomTo(pos.getX(), pos.getY(), pos.getZ(), false);
            	}
            }
		}
	}
	
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MapView(Context context) {
		super(context);
		init(context);
	}

}
