/*
 * Holds one point of a built route: its level change, elevation, speed and string properties, on
 * top of LevelPoint's position.
 */
package routedefault;

import java.util.TreeMap;

public final class RouteNode extends LevelPoint {
	public LevelChange levelChange = LevelChange.None;
	public float elevation = 0F;
	public TreeMap properties = new TreeMap();
	public float speed = 0F;
}
