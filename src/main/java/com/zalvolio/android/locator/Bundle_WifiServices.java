/*
 * Asks the wifi position service which location matches a set of access point MAC addresses.
 * getLocationID puts the API key from LocationServiceManager and each address into request XML and
 * sends it through the inherited call. parseGOinLocationResult then reduces the reply to a
 * location ID, where -1 means none.
 */
package com.zalvolio.android.locator;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class Bundle_WifiServices extends Bundle_BaseWebService
{
	private final static String ServiceURL_TEST = "http://wifipositionservices.example/WifiServices.asmx";
	private static final String NAMESPACE       = "http://wifipositionservices.example/";
	private static final String WIFI_GET_LOCATION_UID = "YOUR_WIFI_GET_LOCATION_UID";	   
	
	
	public Bundle_WifiServices()
	{
		super(ServiceURL_TEST, NAMESPACE );
	}		

	
    /**
     * Returns the first LocationID value found, while a State of Failed seen before it returns -1
     * at once. Parse errors, including a non-numeric id, end the loop and leave -1; a parser that
     * cannot be created or a null reply also gives -1.
     */
    protected int parseGOinLocationResult(String xmlData)
    {
    	int result = -1;
		try
		{
			int parserEvent;
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();

			XmlPullParser parser = parserCreator.newPullParser();
			parser.setInput(new StringReader(xmlData));
			parserEvent = parser.getEventType();
			String currentTag = "";

		
			while (parserEvent != XmlPullParser.END_DOCUMENT)
			{
				try
				{
					switch (parserEvent)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							currentTag = parser.getName();
							break;
						case XmlPullParser.END_TAG:
							// Resetting the tag keeps whitespace between elements from matching
							// LocationID or State.
							currentTag = "";
							break;
						case XmlPullParser.TEXT:
							String text = parser.getText();
							if (currentTag.equalsIgnoreCase("LocationID"))
							{
								result = Integer.parseInt(text);
								return result;
							}
							else if (currentTag.equalsIgnoreCase("State"))
							{
								if (text.equalsIgnoreCase("Failed"))
								{
									return -1;
								}
							}
							break;
					}
					parserEvent = parser.next();
				} catch (Exception e)
				{
					break;
				}
			}
		} catch (Exception e)
		{
		}    	
    	
    	return result;
    }
    
    /**
     * @return ID of location or -1 if no location found
     */
	public int getLocationID(Wifi_MacAddress[] macAddresses, GOinError error)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<apikey>");
		LocationServiceManager locManager = LocationServiceManager.getInstance();
		String apiKey = locManager.getApiKey();
		sb.append(apiKey);
		sb.append("</apikey> ");

		sb.append("<macAdresses> ");
		// Each address is written with its toString inside a string element, in array order.
		for (int i = 0; i < macAddresses.length; i++)
		{
			sb.append("<string>");
			sb.append(macAddresses[i].toString());
			sb.append("</string>");
		}
		sb.append("</macAdresses> ");
		String params = sb.toString();
		String xmlData = super.call("GetLocation", params, error);
		
		return parseGOinLocationResult(xmlData);
	}	

}
