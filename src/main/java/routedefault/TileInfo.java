/*
 * Holds a location id and tile name read from one tile element.
 */
package routedefault;

final class TileInfo {
	int locationId;
		String tileName;
		
		TileInfo() {
			this.locationId = 0;
			this.tileName = "";
		}
	
}
