/*
 * Ordered list of RoutePoint over a raw ArrayList, with delegating list methods and conversion to
 * and from route XML. parseTiles builds a RoutePoint from each pos start tag and adds it when that
 * element closes; toXml wraps each point's own XML in a route element. Any parse error makes
 * parseTiles return null instead of a partial list.
 */
package com.zalvolio.android.routes;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RoutePoints 
{
	private ArrayList points = new ArrayList();
	
	public RoutePoints()
	{
		
	}
	
	/**
	 * Attributes that are missing keep 0 or None and unknown ones are ignored, e.g. <pos lat="1.5"
	 * level="2"/> yields lon 0 and no level change.
	 */
	public static RoutePoints parseTiles(String str)
	{
		RoutePoints result = new RoutePoints();
		
		try
		{
			RoutePoint routePoint = null;

			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();

			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(str));

			int eventType = xpp.getEventType();

			while (eventType != (XmlPullParser.END_DOCUMENT))
			{
				switch (eventType)
				{
				case XmlPullParser.START_TAG:

					String tagName = xpp.getName();

					// Tag names match case-insensitively; the enclosing route element and other
					// tags are skipped.
					if (tagName.equalsIgnoreCase("pos"))
					{
						double lon = 0;
						double lat = 0;
						RoutePointLevelChangeKind levelChangeKind = RoutePointLevelChangeKind.None;
						int level = 0;

						for (int i = 0; i < xpp.getAttributeCount(); i++)
						{
							String key = xpp.getAttributeName(i);
							String value = xpp.getAttributeValue(i);

							if (key.equalsIgnoreCase("lon"))
								lon = Double.parseDouble(value);
							else if (key.equalsIgnoreCase("lat"))
								lat = Double.parseDouble(value);
							else if (key.equalsIgnoreCase("level"))
								level = Integer.parseInt(value);
							else if (key.equalsIgnoreCase("level-change-kind"))
							{
								// Values other than UP or DOWN leave the kind at None.
								if (value.equalsIgnoreCase("UP"))
									levelChangeKind = RoutePointLevelChangeKind.Up;
								else if (value.equalsIgnoreCase("DOWN"))
									levelChangeKind = RoutePointLevelChangeKind.Down;
							}
						}

						routePoint = new RoutePoint();

						routePoint.level = level;
						routePoint.latitude = lat;
						routePoint.longitude = lon;
						routePoint.levelChangeKind = levelChangeKind;
					}
					break;

				case XmlPullParser.END_TAG:

					tagName = xpp.getName();

					// An empty pos element still reports a start and an end event, so each such
					// element adds exactly one point.
					if (tagName.equalsIgnoreCase("pos"))
					{
						result.add(routePoint);
					}
					break;
				}

				eventType = xpp.next();
			}
		}
		catch (Exception err1)
		{
			// A malformed number or invalid XML discards everything parsed so far.
			result = null;
		}
		
		return result;
	}
	
	public boolean add(RoutePoint obj)
	{
		return this.points.add(obj);
	}
	
	public void clear()
	{
		this.points.clear();
	}
	
	public boolean contains(RoutePoint rp)
	{
		return this.points.contains(rp);
	}
	
	public RoutePoint get(int location)
	{
		return (RoutePoint)this.points.get(location);
	}
	
	public int indexOf(RoutePoint rp)
	{
		return this.points.indexOf(rp);
	}
	
	public boolean isEmpty()
	{
		return this.points.isEmpty();
	}
	
	public Iterator iterator()
	{
		return this.points.iterator();
	}
	
	public int lastIndexOf(RoutePoint rp)
	{
		return this.points.lastIndexOf(rp);
	}
	
	public ListIterator listIterator()
	{
		return this.points.listIterator();
	}
	
	public ListIterator listIterator(int location)
	{
		return this.points.listIterator(location);
	}
	
	public RoutePoint remove(int location)
	{
		return (RoutePoint)this.points.remove(location);
	}
	
	public boolean remove(RoutePoint rp)
	{
		return this.points.remove(rp);
	}
	
	public RoutePoint set(int location, RoutePoint rp)
	{
		return (RoutePoint) this.points.set(location, rp);	
	}
	
	public int size()
	{
		return this.points.size();
	}
	
	/**
	 * The returned list is a view of the backing list, so changes to it change this collection.
	 */
	public List subList(int start, int end)
	{
		return this.points.subList(start, end);
	}
	
	public RoutePoint[] toArray()
	{
		return (RoutePoint[])this.points.toArray(new RoutePoint[this.points.size()]);
	}
	
	public RoutePoint[] toArray(RoutePoint[] array)
	{
		return (RoutePoint[])this.points.toArray(array);
	}	
	
	/**
	 * Two points give <route><pos .../><pos .../></route>, and an empty list gives
	 * "<route></route>".
	 */
	public String toXml()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("<route>");
		Iterator iter = this.points.iterator();
		
		while (iter.hasNext())
		{
			RoutePoint routePoint = (RoutePoint)iter.next();
			
			sb.append(routePoint.toXml());
		}
		
		sb.append("</route>");		
		
		return sb.toString();
	}	
}
