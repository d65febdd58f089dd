/*
 * Holds one vertex of a route graph, loaded from a binary stream by read and linked to other
 * vertices through its links list. The previous and rank fields are available for path searches,
 * and CostComparator orders vertices by rank. Each vertex keeps the RouteMap it belongs to.
 */
package routedefault;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A node of a route network graph. 
*/
public final class RouteVertex extends LevelPoint {
	private int index;
	/**
	 * Hash of "RouteVertex" from SoapClient.hashKey; each record on the stream must start with
	 * this value.
	 */
	private static final int typeId = SoapClient.hashKey("RouteVertex"); 
	public RouteVertex previous = null;
	public float rank;
	public Object data;
	private final ArrayList links = new ArrayList();	
	private TreeMap properties = new TreeMap();
	
	public final ArrayList getLinks() {
		return links;
	}
	
	public RouteVertex(RouteMap map) {
		this.route= map;
	}
	
	/**
	 * Record layout, little-endian: type id int, a short that is skipped, index int, x, y and
	 * floor floats, then a map of UTF-16 string pairs. Returns false on a wrong type id, with
	 * those four bytes already consumed, or on any IOException.
	 */
	public final boolean read(BinaryReader reader) {
		try {
			if (reader.expectInt(typeId)) {
				reader.readShort();
				this.index = reader.readInt();
				this.x = reader.readFloat();				
				this.y = reader.readFloat();
				this.floor = reader.readFloat();
				// Replaces the default map, so a read vertex holds exactly the stream's entries.
				this.properties = reader.readMap();
				return true;
			}
		} catch (IOException e) { 
		}
		return false;
	}

	public final int getIndex() {
		return index;
	}
	public final TreeMap getProperties() {
		return properties;
	}
	public final RouteMap route;
}
