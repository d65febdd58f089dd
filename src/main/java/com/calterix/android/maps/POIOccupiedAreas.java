package com.calterix.android.maps;

/**
 * The screen areas claimed in one frame: the fair map's MapOccupiedAreas under the name this
 * package uses.
 */
class POIOccupiedAreas extends com.zalvolio.fairs.map.MapOccupiedAreas {
}
