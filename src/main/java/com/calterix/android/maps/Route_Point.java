package com.calterix.android.maps;

import com.zalvolio.android.ar.RelPoint;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Represents a ways point and the way.
 */
class Route_Point extends RelPoint{

	/**
	 * Level of the way point.
	 */
	private final int level;
	
	/**
	 * Indicates a level change of the way point.
	 */
	private final Route_PointLevelChangeKind levelChangeKind; 
		
	/**
	 * Gets the level of the way.
	 * @return
	 */
	public int getLevel() {
		return level;
	}
	
	/**
	 * Gets the change kind of the way point.
	 * @return
	 */
	public Route_PointLevelChangeKind getLevelChangeKind() {
		return levelChangeKind;
	}

	
	/**
	 * Initialize a way point.
	 * @param relX relative GoogleMap coordinates
	 * @param relY relative GoogleMap coordinates
	 * @param level the level of the way point.
	 * @param levelChangeKind indicates a level change of the way point. 
	 */
	public Route_Point(double relX, double relY, int level, Route_PointLevelChangeKind levelChangeKind) {
		// The coordinates are already relative map coordinates, not latitude and longitude. The
		// fields are final, so a point never changes after construction.
		super(relX, relY);
		this.levelChangeKind = levelChangeKind;
		this.level = level;
	}
	
	/**
	 * Parses the xml answer for the way points and builds a list of way points.
	 * @param xmlData
	 * @return
	 */
	public static ArrayList<Route_Point> parseTiles(String xmlData)
	{
		// Read the http answer

		Route_Point item= null;
		ArrayList<Route_Point> result = new ArrayList<Route_Point>();
		
		try
		{

			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
	        parser.setInput( new StringReader ( xmlData));

	        int parserEvent = parser.getEventType();

	        while (parserEvent != XmlPullParser.END_DOCUMENT) 
	        {
	        	switch (parserEvent) {
	        	    case XmlPullParser.START_TAG:
	        	    try
	        	    {
	        	        if (parser.getName().equalsIgnoreCase("pos")) 
	        	        {
	        	        	
	        	        	// A missing lon, lat or level attribute stays 0, and a missing or
	        	        	// unknown level-change-kind stays None.
	        	        	double longitude = 0, latitude = 0;
	        	        	int level = 0;
	        	        	Route_PointLevelChangeKind levelChangeKind = Route_PointLevelChangeKind.None;
	        	        	
	        	        	// examine the attributes 
		        	        for (int attrInd = 0; attrInd < parser.getAttributeCount(); ++attrInd) { 
		        	        	String attrName = parser.getAttributeName(attrInd);
		        	        	String attrValue = parser.getAttributeValue(attrInd);
		        	        	if (attrName.equalsIgnoreCase("lon")) 
		        	        	{
		        	        		longitude  = Double.parseDouble(attrValue);
								}
		        	        	else if (attrName.equalsIgnoreCase("lat"))
		        	        	{
		        	        		latitude   = Double.parseDouble(attrValue);
		        	        	}
		        	        	else if (attrName.equalsIgnoreCase("level"))
		        	        	{
		        	        		level  = Integer.parseInt(attrValue);
		        	        	}
		        	        	else if (attrName.equalsIgnoreCase("level-change-kind"))
		        	        	{
		        	        		if (attrValue.equalsIgnoreCase("UP"))
		        	        		{
		        	        			levelChangeKind = Route_PointLevelChangeKind.Up;
		        	        		}
		        	        		else if (attrValue.equalsIgnoreCase("DOWN"))
		        	        		{
		        	        			levelChangeKind = Route_PointLevelChangeKind.Down;
		        	        		}
		        	        	}
		        	        }
		        	        // transform to GoogleMap coodinates
							RelPoint relPos = MapTileSystem.latLongToRelPoint(latitude, longitude);
							// save the point
		        	        item = new Route_Point(relPos.x, relPos.y, level, levelChangeKind);
						} // if
	        	    } // try
	        	    catch(Exception ex)
	        	    {
				    	// A bad number in any pos tag discards the whole list, not just that
				    	// point.
				    	return null;
	        	    }
					break;
	        	    case XmlPullParser.TEXT:
	        	        break;
	        	    case XmlPullParser.END_TAG:
	        	        // The point is added at the end tag. A self-closing <pos/> also produces
	        	        // START_TAG and END_TAG, so it is still added.
	        	        if (parser.getName().equalsIgnoreCase("pos")) {
							// end tag: add the way point
	        	            		result.add(item);
	        	     	} // if
	        	        break;
	        	} // switch
	        	
	        	parserEvent = parser.next();
	        	
	        } // while
	        return result;
	      
	   	} // try
    	catch(Exception ex)
    	{
    		
    		// nothing to do 
    		
    	} // try/catch

    	// Any parser error returns null rather than the points read so far, so callers must handle
    	// null.
    	return null;
   
	}

	
}
