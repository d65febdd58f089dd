/*
 * Queries a remote web service through BaseWebService for location infos, bundle infos and data
 * infos, and turns each XML reply into result objects with a pull parser. Each public query builds
 * a parameter string that starts with a hash element holding BUNDLE_CHECK_UID, passes it to call
 * with an operation name, then hands the reply to the matching parse method. The parsers remember
 * the last start tag in currentTag so that text events reach the right setter. They differ in
 * whether names match case-insensitively and in what they return when parsing fails.
 */
package com.allevan.webservices;

import com.allevan.base.GOinError;
import com.allevan.bundles.BundleInfo;
import com.allevan.bundles.BundleInfos;
import com.allevan.bundles.BundleLocationInfo;
import com.allevan.bundles.BundleLocationInfos;
import com.allevan.bundles.BundleProperty;
import com.allevan.bundles.BundleQuery;
import com.allevan.bundles.DataInfo;
import com.allevan.bundles.DataQuery;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BundleWebService extends BaseWebService
{
	private static final String ServiceURL = "http://service.example/Services.asmx";
	private static final String ServiceURL_TEST = "http://service.example/Services.asmx";
	private static final String NAMESPACE = "http://service.example/";
	
	/**
	 * Sent as the hash element at the start of every request this class builds.
	 */
	private static final String BUNDLE_CHECK_UID = "YOUR_BUNDLE_CHECK_UID";
	
	// for GetLocationInfos
	private static final String TAG_LOCATION_ID = "LocationID";
	
	// for GetBundleInfos
	private static final String TAG_GET_BUNDLE_INFO_RESULT = "GetBundleInfosResult";
	/**
	 * Element names read by parseBundleInfo, compared with equals, so their case must match the
	 * reply exactly.
	 */
	private static final String TAG_BUNDLE_INFO = "BundleInfo";
	private static final String TAG_BUNDLE_NAME = "BundleName";
	private static final String TAG_BUNDLE_STATE = "BundleState";
	private static final String TAG_BUNDLE_VERSION = "BundleVersion";
	private static final String TAG_BUNDLE_REVISION = "BundleRevision";
	private static final String TAG_DOWNLOAD_URL = "DownloadURL";
	private static final String TAG_BUNDLE_SIZE = "BundleSize";
	private static final String TAG_PROPERTIES = "Properties";
	private static final String TAG_BUNDLE_PROPERTY = "BundleProperty";
	private static final String TAG_KEY = "Key";
	private static final String TAG_VALUE = "Value";
	
	// for GetDataInfo
	private static final String TAG_GET_DATA_INFO_RESULT = "GetDataInfoResult";
	/**
	 * Element names read by parseDataInfo, which also reuses LocationID and DownloadURL from the
	 * groups above.
	 */
	private static final String TAG_DATA_NAME = "DataName";
	private static final String TAG_DATA_STATE = "DataState";
	private static final String TAG_DATA_VERSION = "DataVersion";
	private static final String TAG_DATA_REVISION = "DataRevision";
	private static final String TAG_DATA_SIZE = "DataSize";
	
	
	public BundleWebService()
	{
		// Starts on the main endpoint and namespace; switchToTestServer later changes only the
		// URL.
		super(ServiceURL, NAMESPACE);
	}
	
	public void switchToTestServer()
	{
		// Only the service URL is replaced; the namespace given in the constructor stays.
		super.renameServiceUrl(ServiceURL_TEST);
	}
	
	public void notifyReady()
	{
	}
	
	public BundleLocationInfos getLocationInfos()
	{
		// build tag string
		StringBuilder sb = new StringBuilder();
		// The parameters are raw XML fragments: the hash, then a fixed deviceUID value.
		sb.append("<hash>");
			sb.append(BUNDLE_CHECK_UID);
		sb.append("</hash>");
		sb.append("<deviceUID>");
			sb.append("Test");
		sb.append("</deviceUID>");
		String params =  sb.toString();
		
		// call service
		String xmlData = super.call("GetLocationInfos", params, null);
		
		// Unlike the other two queries, this one passed null as the error argument to call.
		return parseLocationInfos(xmlData);
	}
	
	/**
	 * Builds one BundleLocationInfo per LocationInfo element, matching names case-insensitively.
	 * Any exception stops parsing and returns the infos collected so far, so the result is never
	 * null but may be partial.
	 */
	protected BundleLocationInfos parseLocationInfos(String xmlData)
	{
		BundleLocationInfos locationInfos = new BundleLocationInfos();

		try
		{
			BundleLocationInfo locationInfo = null;
			
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            parser.setInput(new StringReader(xmlData));
            String currentTag = "";
            
            
         // iterate over XML Data
            int parserEvent = parser.getEventType();
            // Each pass handles one pull event and then advances with next until END_DOCUMENT.
            while (parserEvent != XmlPullParser.END_DOCUMENT) 
            {
            	
                switch (parserEvent) 
                {
                    case XmlPullParser.START_TAG :
                    	{
	                    		currentTag = parser.getName();
	                    		
	                    		// A second LocationInfo start before the first one ends replaces
	                    		// the unfinished item, which is then never added.
	                    		if (currentTag.equalsIgnoreCase("LocationInfo"))
	                    		{
	                    			locationInfo = new BundleLocationInfo();
	                    		}
                    	}
                    	break;

                    	
                    case XmlPullParser.END_TAG :
                    	{
	                    		// currentTag is cleared, so text after an end tag is not matched
	                    		// against any name.
	                    		currentTag = "";
	                    		
	                    		// Only the end of LocationInfo adds the item; clearing
	                    		// locationInfo afterwards makes a stray second end tag add
	                    		// nothing.
	                    		if (parser.getName().equalsIgnoreCase("LocationInfo"))
	                    		{
	                    			if (locationInfo != null)
	                    			{
	                    				locationInfos.add(locationInfo);
		                    			locationInfo = null;
	                    			}
	                    		}
                    	}
                    	break;
                    
                    
                    case XmlPullParser.TEXT :
                    	{
		                    	String text = parser.getText();
		
		                    	// Whitespace between elements arrives while currentTag holds a
		                    	// parent name or is empty, so it matches neither branch.
		                    	if (currentTag.equalsIgnoreCase(TAG_LOCATION_ID))
	                    		{
		                    		// Text such as "7" parses, but " 7" or "x" throws; so does
		                    		// LocationID text met before any LocationInfo start, as
		                    		// locationInfo is then null. Either way parsing ends with what
		                    		// was already collected.
		                    		locationInfo.setLocationID(Integer.parseInt(text));
	                    		}
		                    	else if (currentTag.equalsIgnoreCase("LocationName"))
	                    		{
	                    			locationInfo.setLocationName(text);
	                    		}
                    	}
                    	break;
                }
                parserEvent = parser.next();
            }
		}
		catch (Exception e)
		{
		}


		return locationInfos;
	}
	
	/**
	 * bundleQueries must not be null; each query's toXml output is appended in array order inside
	 * one bundleQueries element, and an empty array sends that element empty.
	 */
	public BundleInfos getBundleInfos(BundleQuery[] bundleQueries, GOinError error)
	{
		// build tag string
		StringBuilder sb = new StringBuilder();
		sb.append("<hash>");
			sb.append(BUNDLE_CHECK_UID);
		sb.append("</hash>");
		sb.append("<bundleQueries> ");
		for ( int i = 0; i < bundleQueries.length; i++)
		{

			sb.append(bundleQueries[i].toXml());
			
		}
		sb.append("</bundleQueries> ");
		String params =  sb.toString();
		
		// call
		String xmlData = super.call("GetBundleInfos", params, error);
		
		return parseBundleInfo(xmlData);
	}
	
	/**
	 * The collection exists only after a GetBundleInfosResult start tag: a reply without it
	 * returns null, while any exception returns a new empty BundleInfos and drops everything
	 * parsed so far.
	 */
	protected BundleInfos parseBundleInfo(String xmlData)
	{
		BundleInfos result = null;
		BundleInfo currentBundle = null;
		BundleProperty currentBundleProperty = null;

		try
		{
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            parser.setInput(new StringReader(xmlData));
            String currentTag = "";

            // iterate over XML Data
            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) 
            {
                switch (parserEvent) 
                {
                    case XmlPullParser.START_TAG :
                    	currentTag = parser.getName();
                    	
                    	if (currentTag.equals(TAG_GET_BUNDLE_INFO_RESULT))
                    	{
                    		result = new BundleInfos();
                    	}
                    	else if (currentTag.equals(TAG_BUNDLE_INFO))
                    	{
                    		// currentBundle is replaced at each BundleInfo start and is not
                    		// cleared at its end, so text after that end still goes to the last
                    		// bundle.
                    		currentBundle = new BundleInfo();
                    	}
                    	else if (currentTag.equals(TAG_BUNDLE_PROPERTY))
                    	{
                    		currentBundleProperty = new BundleProperty();
                    	}
                    	else if (currentTag.equals(TAG_PROPERTIES))
                    	{
                    		// reset the properties of the current bundle
                    		if (currentBundle != null)
                    		{
                    			// Clearing at the Properties start leaves the bundle with only the
                    			// properties that follow in this reply.
                    			currentBundle.clearProperties();
                    		}
                    	}
                    	
                    	break;

                    case XmlPullParser.END_TAG :
                    	// The end tag's name is kept just long enough for the checks below;
                    	// currentTag is reset to empty at the end of this case so trailing
                    	// whitespace matches no field.
                    	currentTag = parser.getName();
                    	
                    	if (currentTag.equals(TAG_BUNDLE_INFO))
                    	{
                    		// A BundleInfo that ends before any GetBundleInfosResult start is not
                    		// added anywhere.
                    		if (result != null)
                    		{
                    			result.add(currentBundle);
                    		}
                    	}
                    	else if (!currentTag.equals(TAG_PROPERTIES) && currentTag.equals(TAG_BUNDLE_PROPERTY))
                    	{
                    		// A property is attached only when a bundle exists too, and is then
                    		// cleared so it is added once; without a bundle it stays pending.
                    		if (currentBundleProperty != null)
                    		{
                    			if (currentBundle != null)
                    			{                        			
                    				currentBundle.addProperty(currentBundleProperty);
                    				currentBundleProperty = null;
                    			}
                    		}	
                    	}
                    	currentTag = "";
                    	break;
                    
                    case XmlPullParser.TEXT :
                    	String text = parser.getText();
                    	
                    	// Fields go to currentBundle, or to currentBundleProperty for Key and
                    	// Value; if that object is null, the NullPointerException reaches the
                    	// catch and the whole result becomes empty.
                    	if (currentTag.equals(TAG_LOCATION_ID))
                    	{
                    		// Numeric fields go through Integer.parseInt: "12" works, while "1.2"
                    		// or " 12" throws, which also empties the result.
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
			e.getMessage();
			result = new BundleInfos();
		}

		return result;
	}
	
	public DataInfo getDataInfo(DataQuery dataItemQuery, GOinError error)
	{
		  // The query's XML follows the hash directly, with no wrapping element around it.
		  String params =  "<hash>"+ BUNDLE_CHECK_UID + "</hash>" + dataItemQuery.toXml();
		  String xmlData = super.call("GetDataInfo", params, error);
		  

		  return parseDataInfo(xmlData);
	}
	
	/**
	 * Reads one DataInfo from the GetDataInfoResult element; returns null if that tag never
	 * appears, and a new empty DataInfo on any exception, which drops values already read.
	 */
	protected DataInfo parseDataInfo(String xmlData)
	{
		DataInfo result = null;

		try
		{
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            parser.setInput(new StringReader(xmlData));
            String currentTag = "";
           

            // iterate over XML Data
            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) 
            {
               
                switch (parserEvent) 
                {
                    case XmlPullParser.START_TAG :
                    	currentTag = parser.getName();
                    	
                    	if (currentTag.equals(TAG_GET_DATA_INFO_RESULT))
                    	{
                    		// A second GetDataInfoResult start replaces the first object, so only
                    		// the values after it are kept.
                    		result = new DataInfo();
                    	}
                    	break;

                    case XmlPullParser.END_TAG :
                    	// Clearing currentTag at each end tag stops the whitespace between
                    	// elements from reaching a setter.
                    	currentTag = "";
                    	break;
                    
                    case XmlPullParser.TEXT :
                    	String text = parser.getText();
                    	
                    	// Text met before the result element is skipped rather than failing.
                    	if (result != null)
                    	{                    	
	                    	if (currentTag.equals(TAG_LOCATION_ID))
	                    	{
	                    		// As in the other parsers, non-numeric or space-padded text throws
	                    		// here and the catch returns an empty DataInfo.
	                    		Integer iVal = Integer.parseInt(text);
	                    		result.setLocationID(iVal);
	                    	}
	                    	else if (currentTag.equals(TAG_DATA_NAME))
	                    	{
	                    		result.setDataName(text);
	                    	}
	                    	else if (currentTag.equals(TAG_DATA_STATE))
	                    	{
	                    		result.setDataState(text);
	                    	}
	                    	else if (currentTag.equals(TAG_DATA_VERSION))
	                    	{
	                    		Integer iVal = Integer.parseInt(text);
	                    		result.setDataVersion(iVal);
	                    	}
	                    	else if (currentTag.equals(TAG_DATA_REVISION))
	                    	{
	                    		Integer iVal = Integer.parseInt(text);
	                    		result.setDataRevision(iVal);
	                    	}
	                    	else if (currentTag.equals(TAG_DOWNLOAD_URL))
	                    	{
	                    		result.setDownloadURL(text);
	                    	}
	                    	else if (currentTag.equals(TAG_DATA_SIZE))
	                    	{
	                    		Integer iVal = Integer.parseInt(text);
	                    		result.setDataSize(iVal);
	                    	}
                    	}
                    	break;
                }
                parserEvent = parser.next();
            }
		}
		catch (Exception e)
		{
			e.getMessage();
			result = new DataInfo();
		}

		return result;
	}

}
