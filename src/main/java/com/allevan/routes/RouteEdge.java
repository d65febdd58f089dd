/*
 * Holds one weighted route-graph edge: its id, cost, key/value properties and the IDs of its start
 * and end vertices, all read by deserialize. Only the IDs come from the stream; the owning
 * RouteMap later resolves them into vertex references in linkEdges, and the path search reads
 * getCosts and getEndVertex.
 */
package com.allevan.routes;

import com.allevan.data.Deserializer;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.IOException;
import java.util.TreeMap;

public class RouteEdge
{
	/**
	 * Hash of the type name, compared with the record's leading ID so a record of another type is
	 * rejected.
	 */
	private static final int	SER_ID	= GOinHash.GetHash("RouteEdge");
	private int					id;
	private RouteVertex			startVertex;
	private RouteVertex			endVertex;
	private int					startVertexID;
	private int					endVertexID;
	private float				costs;
	private TreeMap<String, String>				propertiesByKey	= new TreeMap<String, String>();

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public TreeMap<String, String> getPropertiesByKey()
	{
		return propertiesByKey;
	}

	public void setPropertiesByKey(TreeMap<String, String> propertiesByKey)
	{
		this.propertiesByKey = propertiesByKey;
	}

	public RouteVertex getStartVertex()
	{
		return startVertex;
	}

	public void setStartVertex(RouteVertex startVertex)
	{
		this.startVertex = startVertex;
	}

	public RouteVertex getEndVertex()
	{
		return endVertex;
	}

	public void setEndVertex(RouteVertex endVertex)
	{
		this.endVertex = endVertex;
	}

	public int getStartVertexID()
	{
		return startVertexID;
	}

	public void setStartVertexID(int startVertexID)
	{
		this.startVertexID = startVertexID;
	}

	public int getEndVertexID()
	{
		return endVertexID;
	}

	public void setEndVertexID(int endVertexID)
	{
		this.endVertexID = endVertexID;
	}

	public float getCosts()
	{
		return costs;
	}

	public void setCosts(float costs)
	{
		this.costs = costs;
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
			// The version value is read past; the fields below are read in the same order whatever
			// it is.
			des.readVersion();

			// Order must match the stored layout: id, cost, start ID, end ID, properties.
			id = des.readInt();
			costs = des.readFloat();

			startVertexID = des.readInt();
			endVertexID = des.readInt();

			propertiesByKey = des.readProperties();
			result = true;
		}
		catch (IOException e)
		{

		}
		// An IOException leaves result false, though fields read before the error keep their new
		// values.
		return result;
	}
}
