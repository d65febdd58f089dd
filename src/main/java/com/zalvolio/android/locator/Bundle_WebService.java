/*
 * Talks to the bundle web service through the inherited call method: it builds the parameter XML
 * by hand, sends it, and turns the XML reply into model objects with an XmlPullParser.
 * getLocationInfos returns the locations the service knows. getBundleInfos sends one BundleQuery
 * element per query and returns the bundle descriptions that Bundle_Updater downloads. The two
 * parsers treat errors differently: the location parser keeps what it read before the error, while
 * the bundle parser discards everything and returns null.
 */
package com.zalvolio.android.locator;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class Bundle_WebService extends Bundle_BaseWebService
{
	private final static String ServiceURL_TEST = "http://bundleservices.example/Services.asmx";
	private static final String NAMESPACE       = "http://bundleservices.example/";
	private static final String BUNDLE_CHECK_UID = "YOUR_BUNDLE_CHECK_UID";	   
	
	private static final String TAG_GET_BUNDLE_INFO_RESULT = "GetBundleInfosResult";
	private static final String TAG_BUNDLE_INFO    = "BundleInfo";  
	private static final String TAG_LOCATION_ID    = "LocationID";
	private static final String TAG_BUNDLE_NAME    = "BundleName";
	private static final String TAG_BUNDLE_STATE   = "BundleState";
	private static final String TAG_BUNDLE_VERSION = "BundleVersion";
	private static final String TAG_BUNDLE_REVISION= "BundleRevision";
	private static final String TAG_BUNDLE_SIZE    = "BundleSize";
	private static final String TAG_DOWNLOAD_URL   = "DownloadURL";
	private static final String TAG_PROPERTIES     = "Properties";
	private static final String TAG_BUNDLE_PROPERTY= "BundleProperty";
	private static final String TAG_KEY            = "Key";
	private static final String TAG_VALUE          = "Value";
	
	private static final String TAG_GET_DATA_INFO_RESULT = "GetDataInfoResult";
	   
	public Bundle_WebService()
	{
		super(ServiceURL_TEST, NAMESPACE );
	}		

    /**
     * Points the base service at the same test URL the constructor already uses.
     */
    public void switchToTestServer()
    {
        super.renameServiceUrl(ServiceURL_TEST);
    }

    public void notifyReady()
    {
    }

    /**
     * Sends the check hash and a fixed device id. It passes null instead of an error holder, so no
     * GOinError reaches the caller.
     */
    public Bundle_LocationInfos getLocationInfos()
    {
		StringBuilder sb = new StringBuilder();
		sb.append("<hash>");
		sb.append(BUNDLE_CHECK_UID);
		sb.append("</hash>");
		sb.append("<deviceUID>");
		sb.append("Test");
		sb.append("</deviceUID>");
		String params = sb.toString();
		String xmlData = super.call("GetLocationInfos", params, null);
    	return parseLocationInfos(xmlData);
    }

    /**
     * Never returns null: if the parser cannot be created or the reply is null, the list is simply
     * empty. Tag names here are matched without regard to case.
     */
    protected Bundle_LocationInfos parseLocationInfos(String xmlData)
    {
		Bundle_LocationInfos locationInfos = new Bundle_LocationInfos(); 
		try
		{
			Bundle_LocationInfo current = null;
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
							// Each LocationInfo start tag begins a fresh entry, which is added to
							// the list on the matching end tag.
							if (currentTag.equalsIgnoreCase("LocationInfo"))
							{
								current = new Bundle_LocationInfo();
							}
							break;
						case XmlPullParser.END_TAG:
							currentTag = parser.getName();
							if (currentTag.equalsIgnoreCase("LocationInfo"))
							{
								if (current != null)
								{
									locationInfos.add(current);
									current = null;
								}
							}
							// Clearing the tag keeps whitespace text between elements from being
							// read as the value of the last field.
							currentTag = "";
							break;
						case XmlPullParser.TEXT:
							String text = parser.getText();
							// Text under LocationID before any LocationInfo has opened throws on
							// the null entry, and a non-numeric id throws from parseInt. Either
							// error ends parsing through the catch below, and the entries
							// completed so far are kept.
							if (currentTag.equalsIgnoreCase("LocationID"))
							{
								int id = Integer.parseInt(text); 
								current.setLocationID(id);
							} else if (currentTag
									.equalsIgnoreCase("LocationName"))
							{
								current.setLocationName(text);
							}
							break;
						default:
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
		return locationInfos;
    }
    

	/**
	 * Wraps each query's BundleQuery XML inside bundleQueries, so two queries give two BundleQuery
	 * elements in order. error is handed to the base call to be filled on failure.
	 */
	public Bundle_Infos getBundleInfos(Bundle_Query[] bundleQueries, GOinError error)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<hash> ");
		sb.append(BUNDLE_CHECK_UID);
		sb.append("</hash> ");

		sb.append("<bundleQueries> ");
		for (int i = 0; i < bundleQueries.length; i++)
		{
			sb.append(bundleQueries[i].toXml());
		}
		sb.append("</bundleQueries> ");
		String params = sb.toString();
		String xmlData = super.call("GetBundleInfos", params, error);
		
		return parseBundleInfo(xmlData);
	}
	
	
	/**
	 * Tag names here are case-sensitive. The result list is created only when GetBundleInfosResult
	 * is seen, so a reply without that element returns null, and BundleInfo elements that come
	 * before it are not collected.
	 */
	protected Bundle_Infos parseBundleInfo(String xmlData)
	{
		Bundle_Infos result = null;
		try
		{
			int parserEvent;
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();

			XmlPullParser parser = parserCreator.newPullParser();
			parser.setInput(new StringReader(xmlData));
			parserEvent = parser.getEventType();
			String currentTag = "";
			Bundle_Info currentBundle = null;
			Bundle_Property currentBundleProperty = null;

			while (parserEvent != XmlPullParser.END_DOCUMENT)
			{
				switch (parserEvent)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						currentTag = parser.getName();
						if (currentTag.equals(TAG_GET_BUNDLE_INFO_RESULT))
						{
							result = new Bundle_Infos();
						}
						else if (currentTag.equals(TAG_BUNDLE_INFO))
						{
							currentBundle = new Bundle_Info();
						}
						else if (currentTag.equals(TAG_BUNDLE_PROPERTY))
						{
							currentBundleProperty = new Bundle_Property();
						}
						else if (currentTag.equals(TAG_PROPERTIES))
						{
							// Opening Properties clears the current bundle's properties before its
							// BundleProperty children are attached.
							if (currentBundle != null)
							{
								currentBundle.clearProperties();
							}
						}
						break;

					case XmlPullParser.END_TAG:
						currentTag = parser.getName();
						if (currentTag.equals(TAG_BUNDLE_INFO))
						{
							if (result != null)
							{
								result.add(currentBundle);
							}
						}
						else if (currentTag.equals(TAG_PROPERTIES))
						{
							// nothing todo
						}
						else if (currentTag.equals(TAG_BUNDLE_PROPERTY))
						{
							// A property is attached only when both it and its bundle exist; it is
							// then reset so the next BundleProperty starts fresh.
							if (currentBundleProperty != null
									&& currentBundle != null)
							{
								currentBundle
										.addProperty(currentBundleProperty);
								currentBundleProperty = null;
							}
						}
						currentTag = "";
						break;
						
						
					case XmlPullParser.TEXT:
						String text = parser.getText();
						if (currentTag.equals(TAG_LOCATION_ID))
						{
							// Numeric fields go through parseInt. One malformed number, or a field
							// outside any BundleInfo, throws, and the catch below then turns the
							// whole reply into null.
							Integer iVal = Integer.parseInt(text);
							currentBundle.setLocationID(iVal);
						}
						else if (currentTag.equals(TAG_BUNDLE_NAME))
						{
							currentBundle.setBundleName(text);
						}
						else if (currentTag.equals(TAG_BUNDLE_STATE))
						{
							currentBundle.setBundleState(text);
							
						}
						else if (currentTag.equals(TAG_BUNDLE_VERSION))
						{
							Integer iVal = Integer.parseInt(text);
							currentBundle.setBundleVersion(iVal);
						}
						else if (currentTag.equals(TAG_BUNDLE_REVISION))
						{
							Integer iVal = Integer.parseInt(text);
							currentBundle.setBundleRevision(iVal);
						}
						else if (currentTag.equals(TAG_DOWNLOAD_URL))
						{
							currentBundle.setDownloadURL(text);
						}
						else if (currentTag.equals(TAG_BUNDLE_SIZE))
						{
							Integer iVal = Integer.parseInt(text);
							currentBundle.setBundleSize(iVal);
						}
						else if (currentTag.equals(TAG_KEY))
						{
							currentBundleProperty.setKey(text);
						}
						else if (currentTag.equals(TAG_VALUE))
						{
							currentBundleProperty.setValue(text);
						}
						break;
				}
				parserEvent = parser.next();
			}
		}
		catch (Exception e)
		{
			String s = e.getMessage();
			result = null;
		}
		return result;
	}	

}
