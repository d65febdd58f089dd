/*
 * A graph vertex with a 3D position, an ID, string properties and a list of edges. Its public
 * predecessor and distance fields are mutable, and distance is the key the priority queue orders
 * by. deserialize fills the ID, position and properties from a stream after a type-hash check.
 */
package com.allevan.routes;

import com.allevan.data.Deserializer;
import com.allevan.data.Pos3D;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public class RouteVertex extends Pos3D {

	private static final int SER_ID = GOinHash.GetHash("RouteVertex");

	private int id;
	private TreeMap<String, String> propertiesByKey = new TreeMap<String, String>();

	/**
	 * deserialize does not fill this list; getEdges returns the live list, so callers add to it
	 * directly.
	 */
	private final ArrayList<RouteEdge> edges = new ArrayList<RouteEdge>();

	public Object tag; // can be set a personal object describe the vertex
						// (e.g. the Graph data structure in which the vertex
						// was used)
	public RouteVertex predecessor = null;
	/**
	 * Changing this while the vertex is in a RoutePriorityQueue breaks the heap order unless
	 * update is called with the vertex's index afterwards.
	 */
	public float distance; // distance from zeroNode
	public final RouteMap map;

	public RouteVertex( final RouteMap map) {
		super();
		this.map = map;
	}

	public ArrayList<RouteEdge> getEdges() {
		return edges;
	}

	public int getId() {
		return id;
	}
	public void setId( final int id ) {
		this.id = id;
	}
	public TreeMap<String, String> getPropertiesByKey() {
		return propertiesByKey;
	}

	/**
	 * Returns false on a hash mismatch or an IOException; fields read before the failure keep
	 * their new values.
	 */
	public boolean deserialize(Deserializer des) {
		boolean retVal = false;
		try {
			if (!des.readAndTestObjectHashID(SER_ID)) {
				GOinLog.d("RouteVertex", "Invalid SER_ID");
			} else {
				des.readVersion();
				this.id = des.readInt();
				this.x = des.readFloat();
				this.y = des.readFloat();
				this.z = des.readFloat();
				// Replaces the map object, so a map obtained earlier from getPropertiesByKey no
				// longer reflects the vertex.
				this.propertiesByKey = des.readProperties();
				retVal = true;
			}
		} catch (IOException e) {
		}
		return retVal;
	}
}
