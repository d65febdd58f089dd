package com.calterix.android.maps;

/**
 * Overlays that place bitmaps get the screen areas claimed in the current frame.
 */
interface IOccupiedAreas {
	void setOccupiedAreas(POIOccupiedAreas occupiedAreas);
}
