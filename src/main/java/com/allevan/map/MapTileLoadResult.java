/*
 * Pairs a tile's cache name with its loaded bitmap, which may be null.
 */
package com.allevan.map;

public class MapTileLoadResult {

	public String name;
	public Object obj;

	public MapTileLoadResult(String _name, Object _obj) {
		name = _name;
		obj = _obj;
	}

}
