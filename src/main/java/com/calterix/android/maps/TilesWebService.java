package com.calterix.android.maps;

import com.zalvolio.android.ar.TileInfo;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Provides all methods from WebTilesService
 */
public class TilesWebService extends BaseWebService
{
	private static final String ServiceURL = "http://tilesservices.webservices.maps.example/TilesService.asmx";
	private static final String NAMESPACE="http://tilesservices.webservice.maps.example/";
	 

	public TilesWebService()
	{
		super(ServiceURL, NAMESPACE);
	}

	/**
	 * Interpreting the XML content
	 * @param xmlData xml text
	 * @return Array list Tiles
	 */
  	protected ArrayList<TileInfo> parseTiles(String xmlData)
	{
		// Read the http answer
		TileInfo item= null;
		ArrayList<TileInfo> result = new ArrayList<TileInfo>();
		try
		{

			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
	        parser.setInput( new StringReader ( xmlData));

	        int parserEvent = parser.getEventType();
	        String currentTag = "";
	        while (parserEvent != XmlPullParser.END_DOCUMENT) 
	        {
	        	switch (parserEvent) {
	        	    case XmlPullParser.START_TAG:
						currentTag = parser.getName();
	        	        if (currentTag.equalsIgnoreCase("tile")) 
	        	        {
	        	            // A new item starts at each tile start tag. Child values that come
	        	            // before any tile tag throw, and the method returns null.
	        	            item = new TileInfo();
	        	     	}
	        	        break;
	        	    case XmlPullParser.TEXT:
	        	    	// check the current tag
						String text = parser.getText();
	                    if (currentTag.equalsIgnoreCase("locationid")) 
	                    {
	                        // A number that is not an integer aborts the whole parse, and the
	                        // method returns null.
	                        item.setLocationID(Integer.parseInt(text));
	                    }
	                    else if (currentTag.equalsIgnoreCase("tilename")) 
	                    {
	                        item.setTilename(text);
	                    }
	                    else if (currentTag.equalsIgnoreCase("revision")) 
	                    {
	                        item.setRevision(Integer.parseInt(text));
	                    }
	                    else if (currentTag.equalsIgnoreCase("DownloadURL")) 
	                    {
	                        item.setUrl(text);
	                    }
	        	        break;
	        	    case XmlPullParser.END_TAG:
	        	    	currentTag = parser.getName();
	        	        if (currentTag.equalsIgnoreCase("tile")) {
							// end tag insert tile description          
	        	            		result.add(item);
	        	     	} // if
	        	        currentTag = "";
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
    	
    	// On any failure this returns null, not an empty or partial list.
    	return null;
	}
	
	/**
	 * Interpret the XML result.
	 * @param xmlData
	 * @return revision number
	 */
	protected int parseRevison(String xmlData)
	{
		// A missing GetRevisionResult element and a parse failure both give 0. Callers cannot tell
		// these apart from a real revision 0.
		int result = 0;
		// Read the http answer

		try
		{

			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
	        parser.setInput( new StringReader ( xmlData));
	        int parserEvent = parser.getEventType();
	        String currentTag = "";
	        while (parserEvent != XmlPullParser.END_DOCUMENT) 
	        {
	        	switch (parserEvent) {
	        	    case XmlPullParser.START_TAG:
						currentTag = parser.getName();
	        	        break;
	        	    case XmlPullParser.TEXT:
	        	    	// check the current tag
						String text = parser.getText();
	                    if (currentTag.equalsIgnoreCase("GetRevisionResult")) 
	                    {
	                        result = Integer.parseInt(text);
	                    }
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
    	
    	return result;
   
	}

	/**
	 * Escapes a value for use as XML element content; null stays null.
	 * @param value
	 * @return escaped value
	 */
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		// The & must be replaced first. Otherwise the entities added later would be escaped again,
		// so "<" would become "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Gets the revision for an API key
	 * @param apiKey
	 * @return revision number
	 */
	public int getRevision(String apiKey)
	{
		// A null key is not escaped. Java string concatenation then sends it as the text "null".
		String params = "<apiKey>" + escapeXml(apiKey) + "</apiKey>";	
		String xmlData = super.call("GetRevision", params);
		return parseRevison(xmlData);
	}
	 
	/**
	 * Gets the tiles information for the api key an tile borders.
	 * @param apiKey 
	 * @param tileName 
	 * @param levelOfDetails 
	 * @param tileX1 
	 * @param tileY1 
	 * @param tileX2 
	 * @param tileY2 
	 * @return Tiles information
	 */
	public ArrayList<TileInfo> getTilesByBoundingBox(String apiKey, String tileName, int levelOfDetails, int tileX1, int tileY1, int tileX2, int tileY2)
	{
		// The int values need no escaping, since their text never holds markup characters. Only
		// the string values go through escapeXml.
		String params = "<apiKey>" + escapeXml(apiKey) + "</apiKey>" + 
						"<levelOfDetails>" + levelOfDetails + "</levelOfDetails>" +
						"<tileX1>" + tileX1 + "</tileX1>" +
						"<tileY1>" + tileY1 + "</tileY1>" +
						"<tileX2>" + tileX2 + "</tileX2>" +
						"<tileY2>" + tileY2 + "</tileY2>" +
						"<tileName>" + escapeXml(tileName) + "</tileName>";
		String xmlData = super.call("GetTilesByBoundingBox",params);
		// This returns null if the answer cannot be parsed.
		return parseTiles(xmlData);
	}
}
