/*
 * Holds one route map: id, name, bounding rectangle, and its vertices, edges and map links, all
 * loaded in one pass by deserialize. After the records are read, linkEdges resolves each edge's
 * stored vertex IDs into references and attaches the edge to its start vertex, so the graph can be
 * walked from vertices alone. RouteCalculator sets the public changed flag on the start vertex's
 * map and clears it when that map's distances are recomputed.
 */
package com.allevan.routes;

import android.graphics.RectF;

import com.allevan.data.Deserializer;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public class RouteMap
{
	public boolean						changed		= false;

	private static final int			SER_ID		= GOinHash.GetHash("RouteMap");
	private int							id;
	private String						name		= "";
	private RectF						rect		= null;
	private final ArrayList<RouteVertex>	vertices	= new ArrayList<RouteVertex>();
	private final ArrayList<RouteEdge>	edges		= new ArrayList<RouteEdge>();
	private final ArrayList<RouteMapLink>	mapLinks	= new ArrayList<RouteMapLink>();

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public RectF getRect()
	{
		return rect;
	}

	public void setRect(RectF rect)
	{
		this.rect = rect;
	}

	public ArrayList<RouteVertex> getVertices()
	{
		return vertices;
	}

	public ArrayList<RouteEdge> getEdges()
	{
		return edges;
	}

	public ArrayList<RouteMapLink> getMapLinks()
	{
		return mapLinks;
	}

	protected void linkEdges()
	{
		// Verlinke nun Edges
		TreeMap<Integer, RouteVertex> verticesByID = new TreeMap<Integer, RouteVertex>();

		// Vertices are indexed by ID; with duplicate IDs the later vertex wins.
		for (RouteVertex vertex : vertices)
		{
			verticesByID.put(vertex.getId(), vertex);
		}

		for (RouteEdge edge : edges)
		{
			RouteVertex v1 = verticesByID.get(edge.getStartVertexID());
			RouteVertex v2 = verticesByID.get(edge.getEndVertexID());

			edge.setStartVertex(v1);
			edge.setEndVertex(v2);

			// Only the start vertex lists the edge, so edges are followed in one direction.
			v1.getEdges().add(edge);
		}
	}

	public boolean deserialize(Deserializer des)
	{
		boolean result = false;
		try
		{
			if (!des.readAndTestObjectHashID(SER_ID))
			{
				GOinLog.d("RouteEdge", "Invalid SER_ID");
				return result;
			}
			des.readVersion();

			id = des.readInt();
			name = des.readUnicodeString();
			rect = des.readRectF();

			// Verticies
			int countVertices = des.readCount();
			// Sections come in fixed order, each preceded by a count: vertices, edges, map links.
			// A record that fails to read ends the load with false, keeping the items read so far.
			for (int ind = 0; ind < countVertices; ind++)
			{
				RouteVertex item = new RouteVertex(this);
				if (!item.deserialize(des))
					return result;
				vertices.add(item);
			}

			// Edges
			int countEdges = des.readCount();
			for (int ind = 0; ind < countEdges; ind++)
			{
				RouteEdge item = new RouteEdge();
				if (!item.deserialize(des))
					return result;
				edges.add(item);
			}


			// MapLinks
			int countMapLinks = des.readCount();
			for (int ind = 0; ind < countMapLinks; ind++)
			{
				RouteMapLink item = new RouteMapLink();
				if (!item.deserialize(des))
					return result;
				mapLinks.add(item);
			}

			// Linking waits until all vertices are read, since an edge may refer to any vertex of
			// the map.
			linkEdges();
			result = true;
		}
		catch (IOException e)
		{

		}
		// An IOException anywhere above leaves result false and skips linking.
		return result;
	}
}
