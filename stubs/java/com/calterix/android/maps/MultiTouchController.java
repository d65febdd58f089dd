/*
 * Stand-in for the outside multi-touch controller the calterix map view uses (no registry serves it):
 * the com.allevan.map stand-in under this package's name. Two fingers pinch about their midpoint and
 * report their turn; single-finger events return false, so the map's gesture detector pans.
 */
package com.calterix.android.maps;

public class MultiTouchController<T> extends com.allevan.map.MultiTouchController<T> {
	public MultiTouchController(MultiTouchObjectCanvas<T> canvas, boolean handleSingleTouchEvents) {
		super(canvas, handleSingleTouchEvents);
	}
}
