package com.calterix.android.maps;

/**
 * An animation of the map: MapView starts it, then runs one step per frame until it is done.
 */
interface IMapAnimation {
	void start();

	boolean isDone();

	void nextStep();
}
