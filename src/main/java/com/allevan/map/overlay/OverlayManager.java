package com.allevan.map.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.allevan.map.MapView;

import java.util.ArrayList;

/**
 * Draws the tiles first, then the overlays in the order they were added, then calls each
 * onDrawFinished. Touches go to the topmost overlay first.
 */
public class OverlayManager {

	private TilesOverlay tilesOverlay;
	private ArrayList<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(TilesOverlay tilesOverlay) {
		this.tilesOverlay = tilesOverlay;
		overlays.add(tilesOverlay);
	}

	public void add(Overlay overlay) {
		overlays.add(overlay);
	}

	public void onAttachedToWindow() {
	}

	public void onDetachedFromWindow() {
		for (Overlay overlay : overlays)
			overlay.onDetach(null);
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		for (int i = overlays.size() - 1; i >= 0; i--)
			if (overlays.get(i).onTouchEvent(event, mapView))
				return true;
		return false;
	}

	public void onDraw(Canvas c, MapView mapView) {
		for (Overlay overlay : overlays)
			overlay.onDraw(c, mapView);
		for (Overlay overlay : overlays)
			overlay.onDrawFinished(c, mapView);
	}
}
