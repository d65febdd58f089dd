/*
 * A RelativeLayout that stacks a full-size overlay view above a camera preview and holds the state
 * the overlays read: centre, heading, api key, display flags and the overlay list. A
 * CompassListener feeds headings through onCompass into setHeadingInDegrees, which normalises the
 * value and redraws the overlay view. The compass sensors are registered while the view is
 * attached to a window and unregistered when it is detached. The POI, NWSE and compass overlays
 * are added only in onFinishInflate, so a view built with the String constructor and never
 * inflated starts with an empty list.
 */
package com.zalvolio.android.ar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Main class; Shows Camera preview and the overlays
 */
public class ARView extends RelativeLayout implements ICompassListener {
	protected CameraView cameraView;
	protected OverlaysView overlaysView;
	protected final List<Overlay> overlays = new ArrayList<Overlay>();
	protected float headingInDegrees = 0;
	protected GeoPoint centre = new GeoPoint(0, 0);
	protected String apiKey = "";
	protected boolean displayPOIs = false;
	protected boolean displayNWSE = false;

	/**
	 * @param context
	 * @param attrs
	 *            Set apiKey here
	 */
	public ARView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The api key is read from the XML attributes before init builds the child views.
		applyApiKey(attrs);

		init();

	}

	/**
	 * constructer with apikey
	 * 
	 * @param context
	 * @param apiKey
	 */
	public ARView(Context context, String apiKey) {
		super(context);
		this.apiKey = apiKey;
		init();

	}

	/**
	 * Getter Functions
	 */
	public String getApiKey() {
		return apiKey;
	}

	public GeoPoint getCentre() {
		return centre;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers are seen by the
	 * overlays.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setCentre(GeoPoint centre) {
		this.centre = centre;
	}

	protected void applyApiKey(AttributeSet attrs) {
		int ac = attrs.getAttributeCount();
		for (int i = 0; i < ac; i++) {
			// Names are compared in any letter case, and the last matching attribute wins.
			if (attrs.getAttributeName(i).equalsIgnoreCase("apikey")) {
				apiKey = attrs.getAttributeValue(i);
			}
		}
	}

	/**
	 * Calls onDetach on every non-null overlay and stops the compass sensors; the overlays stay in
	 * the list.
	 */
	public void cleanUp() {
		if (overlays != null) {
			for (Overlay o : overlays) {
				if (o != null) {
					o.onDetach(this);
				}
			}
		}
		if (compassListener != null) {
			compassListener.disable();
		}
	}

	public boolean isDisplayPOIs() {
		return displayPOIs;
	}

	/**
	 * set display POIs flag
	 * 
	 * @param displayPOIs
	 */
	public void setDisplayPOIs(boolean displayPOIs) {
		this.displayPOIs = displayPOIs;
	}

	public boolean isDisplayNWSE() {
		return displayNWSE;
	}

	public void setDisplayNWSE(boolean displayNWSE) {
		this.displayNWSE = displayNWSE;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	/**
	 * Properties --------------------------------------------------------------------------------------
	 */
	public float getHeadingInDegrees() {
		return headingInDegrees;
	}

	protected void setHeadingInDegrees(float h) {
		// Brings the heading into [0, 360): -30 becomes 330 and 725 becomes 5. Changes below
		// 0.0001 degrees return early without a redraw.
		while (h < 0) {
			h += 360;
		}
		while (h >= 360) {
			h -= 360;
		}
		if (Math.abs(headingInDegrees - h) < 0.0001) {
			return;
		}
		headingInDegrees = h;

		// Inform Overlays

		if (getVisibility() == View.VISIBLE) {
			overlaysView.invalidate();
		}
	}

	protected CompassListener compassListener;

	protected CompassOverlay compassOverlay;

	/**
	 * init cameraview and overlays
	 */
	protected void init() {
		cameraView = new CameraView(getContext());

		// The overlay view is added after the camera view, so it is drawn on top of it.
		overlaysView = new OverlaysView(this);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		addView(cameraView, p1);

		p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		addView(overlaysView, p1);

		ResolutionTools.applyResolution(getContext());

		ResourceBitmaps.getInstance(this);

		this.compassListener = new CompassListener(getContext(), this);

	}

	public Rect getARClip() {
		return new Rect(0, 0, getHeight(), getWidth());
	}

	/**
	 * Lifecycle Components
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sensors are registered only while attached, paired with the disable call in
		// onDetachedFromWindow.
		this.compassListener.enable();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.compassListener.disable();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// List order is POI, NWSE, then compass; the compass overlay is also kept in its own
		// field.
		overlays.add(new POIOverlay(this));
		overlays.add(new NWSEOverlay(this));
		this.compassOverlay = new CompassOverlay(this);
		overlays.add(this.compassOverlay);
	}

	/**
	 * ICompassListener
	 */
	@Override
	public void onCompass(float orientationInDegrees) {
		setHeadingInDegrees(orientationInDegrees);
	}

}
