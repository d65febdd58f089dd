package com.allevan.routes;

import com.allevan.data.Deserializer;
import com.allevan.data.Pos3D;
import com.allevan.dataitems.PosItem;
import com.allevan.math.GeoMath;
import com.allevan.ways.WayFloorChangeKind;
import com.allevan.ways.WayNearbyItem;
import com.allevan.ways.WayNearbyOrientation;
import com.allevan.ways.WayPoint;
import com.allevan.ways.WayResult;

import java.io.File;
import java.util.ArrayList;

/**
 * Shortest-path search over the loaded maps. Per-search state (distance, predecessor, tag) lives
 * on the vertices themselves.
 */
public class RouteCalculator
{
	private final ArrayList<RouteMap>	loadedMaps			= new ArrayList<RouteMap>();
	private WayResult					wayResult			= null;
	private final File					rootDir;
	private final ArrayList<PosItem>	nearbyItemsPool;

	public RouteCalculator(File rootDir, ArrayList<PosItem> nearbyItemsPool)
	{
		super();
		this.rootDir = rootDir;
		this.nearbyItemsPool = nearbyItemsPool;
	}

	public WayResult getWayResult()
	{
		return wayResult;
	}

	// Lade testweise alle verfügbaren Maps
	protected void loadAllMapsForTesting()
	{
		// Loads once: Map1, Map2 and so on, stopping at the first missing number. A map that
		// fails to read is left out.
		if (loadedMaps.size() == 0)
		{
			int mapID = 1;

			while (true)
			{
				File file = new File(rootDir, "/Routes/Map" + mapID);
				if (!file.exists())
					return;
				mapID++;


				// Laden
				Deserializer des = new Deserializer(file);

				RouteMap map = new RouteMap();
				if (map.deserialize(des))
					loadedMaps.add(map);
				des.close();
			}
		}
	}

	/**
	 * Resets all vertices.
	 */
	public void resetAllVertices()
	{
		for (RouteMap map : loadedMaps)
		{
			// Cleared before each search. tag later marks the vertices on the found route.
			map.changed = false;
			for (RouteVertex vertex : map.getVertices())
			{
				vertex.tag = null;
				vertex.predecessor = null;
				vertex.distance = Float.POSITIVE_INFINITY;
			}
		}
	}

	/**
	 * Gets the nearest vertex (aprox).
	 * 
	 * @param posX
	 *           x coord
	 * @param posY
	 *           y coord
	 * @param posZ
	 *           z coord
	 * @param maxDistance
	 *           Max distance
	 * @return Vertex if any or null.
	 */
	public RouteVertex getNearestVertex(float posX, float posY, float posZ, float maxDistance)
	{
		float bestDistance = maxDistance;
		RouteVertex bestVertex = null;

		// Iteriere über alle Vertex
		for (RouteMap map : loadedMaps)
		{
			// Maps whose rect does not contain the point are skipped.
			if (!map.getRect().contains(posX, posY))
				continue;

			for (RouteVertex vertex : map.getVertices())
			{
				// The floor must match exactly as a float.
				if (vertex.getZ() != posZ)
					continue;

				float dist = GeoMath.distance(posX, posY, vertex.getX(), vertex.getY());
				// Only strictly farther vertices are skipped, so on a tie the later vertex wins.
				if (dist > bestDistance)
					continue;
				bestDistance = dist;
				bestVertex = vertex;
			}
		}
		return bestVertex;
	}

	/**
	 * Expects the start vertex at distance 0 and all others at infinity (see calcWay).
	 */
	public void calcWays(RouteMap map)
	{
		RoutePriorityQueue q = new RoutePriorityQueue();

		// Füge alle Vertices der Queue hinzu
		for (RouteVertex vertex : map.getVertices())
		{
			q.push(vertex);
		}

		// Berechne alle Vertices
		while (q.size() != 0)
		{
			// Nächstes Vertex
			RouteVertex u = q.pop();

			// Abbruch?
			if (u == null || u.distance == Float.POSITIVE_INFINITY)
				break;

			// Iteriere über alle Edges und aktualisiere die Vertices für diese.
			for (RouteEdge edge : u.getEdges())
			{
				RouteVertex v = edge.getEndVertex();
				float costsTo = edge.getCosts();

				// An edge with infinite cost counts as impassable.
				if (costsTo != Float.POSITIVE_INFINITY)
				{
					float costsUV = u.distance + costsTo;
					if (v.distance > costsUV)
					{
						int index = q.indexOf(v);

						v.distance = costsUV;
						v.predecessor = u;

						// Vertex neu einordnen
						q.update(index);
					}
				}
			}
		}
	}

	protected void calcWays()
	{
		for (RouteMap map : loadedMaps)
		{
			// Only flagged maps are searched. calcWay flags just the start vertex's map.
			if (!map.changed)
				continue;

			map.changed = false;

			calcWays(map);
		}

	}

	/**
	 * Creates a WayResult from a route path (made of vertices and their
	 * predecessors).
	 * 
	 * @param toVertex
	 *           Destination vertex
	 * @return WayResult.
	 */
	protected WayResult createWayResult(RouteVertex toVertex)
	{
		WayResult result = new WayResult();

		// Laufe alle Vorgänger durch
		RouteVertex currentVertex = toVertex;

		// Vertices run from the destination back to the start, so lastCoordZ is the floor of the
		// following point, and a higher following floor means Up. It starts at the destination's
		// own floor, so the destination gets no floor change.
		float lastCoordZ = toVertex.getZ();

		while (currentVertex != null)
		{
			float coordZ = currentVertex.getZ();
			WayFloorChangeKind kind = WayFloorChangeKind.None;

			// Stockwerk Änderung?
			if (lastCoordZ == coordZ)
				kind = WayFloorChangeKind.None;
			else if (lastCoordZ >= coordZ)
				kind = WayFloorChangeKind.Up;
			else
				kind = WayFloorChangeKind.Down;

			// WayPoint erzeugen
			WayPoint wayPoint = new WayPoint();
			wayPoint.setFloorChangeKind(kind);
			wayPoint.x = currentVertex.getX();
			wayPoint.y = currentVertex.getY();
			wayPoint.z = coordZ;

			// WayPoint zufügen
			result.getWayPoints().add(0, wayPoint);
			lastCoordZ = coordZ;
			// The tag marks the vertex as on the route and links it to its WayPoint for the
			// nearby-item lookup.
			currentVertex.tag = wayPoint;

			// Fertig mit der Arbeit?
			if (currentVertex.predecessor == null)
				break;

			// Properties vom aktuellen Vertex in den WayPoint übertragen
			for (String key : currentVertex.getPropertiesByKey().keySet())
				wayPoint.getPropertiesByKey().put(key, currentVertex.getPropertiesByKey().get(key));

			// Predecessor bearbeiten
			currentVertex = currentVertex.predecessor;
		}

		result.linkWayPoints();

		float length = 0;
		for (int iii = 1; iii < result.getWayPoints().size(); iii++)
		{
			WayPoint wayPoint1 = result.getWayPoints().get(iii - 1);
			WayPoint wayPoint2 = result.getWayPoints().get(iii);

			// Segments that change floor add no length. For example, 10 m, a floor change, then 5
			// m gives 15 m.
			if (wayPoint1.z == wayPoint2.z)
				length += wayPoint1.distanceTo(wayPoint2);
			wayPoint2.setDistanceToStartInMeters(length);
		}
		result.setLength(length);

		// Berechne nun relative Positionierungen für alle WayPoints.
		for (WayPoint wayPoint : result.getWayPoints())
			wayPoint.setRelPos(result.getLines().getRelLengthAt(wayPoint, 1000));

		if (nearbyItemsPool != null)
		{
			// Alle relevanten Nearby Items entlang der Route finden
			for (PosItem nearbyItem : nearbyItemsPool)
			{
				// Each item maps to the nearest vertex on its own floor within 50.
				RouteVertex nearestVertex = getNearestVertex(nearbyItem.getPos().x, nearbyItem.getPos().y,
						nearbyItem
								.getPos().z, 50);

				if (nearestVertex == null)
					continue;

				// Prüfe ob nearest vertex auf der route liegt
				float distToWay = 0;
				boolean failed = false;
				// Walks the predecessors until it reaches a vertex on the route. It fails at the
				// search start or on a floor change.
				while (nearestVertex.tag == null)
				{
					if (nearestVertex.predecessor == null)
					{
						failed = true;
						break;
					}
					if (nearestVertex.z != nearestVertex.predecessor.z)
					{
						failed = true;
						break;
					}
					distToWay += GeoMath.distance(nearestVertex, nearestVertex.predecessor);
					nearestVertex = nearestVertex.predecessor;
				}

				// Items whose nearest vertex is on the route itself, or more than 50 away along
				// the predecessors, are left out.
				if (!failed && !(distToWay > 50) && distToWay != 0)
				{
					WayNearbyItem wayNearbyItem = new WayNearbyItem();
					wayNearbyItem.setPosItem(nearbyItem);
					wayNearbyItem.setRelPos(result.getLines().getRelLengthAt(nearbyItem.getPos(), 1000));
					if (result.getLines().isLeft(nearbyItem.getPos()))
						wayNearbyItem.setOrientation(WayNearbyOrientation.Left);
					else
						wayNearbyItem.setOrientation(WayNearbyOrientation.Right);

					WayPoint wayPoint = (WayPoint) nearestVertex.tag;
					wayPoint.getNearbyItems().add(wayNearbyItem);
				}
			}
		}
		return result;
	}

	/**
	 * Recalculates the way.
	 * 
	 * @param startPos
	 *           Startpos
	 * @param destinationPos
	 *           Destinationpos
	 * @return true, if calculation was succesful.
	 */
	public boolean calcWay(Pos3D startPos, Pos3D destinationPos)
	{
		boolean found = false;
		loadAllMapsForTesting();
		if (startPos != null && destinationPos != null)
		{
			RouteVertex startVertex = getNearestVertex(startPos.getX(), startPos.getY(), startPos.getZ(), 50);
			if (startVertex != null)
			{
				RouteVertex destinationVertex = getNearestVertex(destinationPos.getX(), destinationPos.getY(),
						destinationPos.getZ(), 50);
				if (destinationVertex != null)
				{

					// The reset must come before the start distance is set, or the reset would
					// clear it.
					resetAllVertices();
					startVertex.distance = 0;

					// Erzeuge Routenmatrix
					startVertex.map.changed = true;

					// Diese muss nur neu kalkuliert werden, wenn sie sich geändert hat
					calcWays();

					// Ergebnis vorhanden?
					if (destinationVertex.distance != Float.POSITIVE_INFINITY)
					{
						wayResult = createWayResult(destinationVertex);
						found = true;
					}
				}
			}
		}

		return found;
	}

}
