package com.calterix.android.maps;

import com.zalvolio.android.ar.GeoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The building the map shows: the properties of its geo item and its levels.
 */
class MapBuilding extends GeoItem {
	public final UUID uid;
	private final List<MapLevel> levels = new ArrayList<MapLevel>();

	public MapBuilding(UUID uid) {
		this.uid = uid;
	}

	public List<MapLevel> getLevels() {
		return levels;
	}
}
