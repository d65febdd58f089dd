/*
 * Reads and writes the application configuration as flat XML: a config element holding entry
 * elements with key, value and type attributes. read walks the document with an XmlPullParser and
 * puts each typed value into the AppConfig. write emits every key of the AppConfig through
 * getEntry, whose type names match the ones read understands, so a written file reads back to the
 * same values.
 */
package com.allevan.xml;

import android.util.Log;

import com.allevan.bundles.BundleConfigEntry;
import com.allevan.data.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppConfigXmlReadWrite {
	private final static String TAG="AppConfigXmlReadWrite";

    private final static String BUNDLE_ATTR_ADMIN_ONLY = "admin_only";
    private final static String BUNDLE_ATTR_NEED_TO_START = "need_to_start";
    private final static String BUNDLE_ATTR_MIN_DEVICE_LEVEL = "min_device_level";
    private final static String BUNDLE_ATTR_LANG_FILTER = "lang";
    private final static String BUNDLE_ATTR_VERSION = "version";
    private final static String BUNDLE_ATTR_NAME = "name";
    private final static String BUNDLE_VALUE_LOW = "low";
    private final static String BUNDLE_VALUE_MIDDLE = "mid";
    private final static String BUNDLE_VALUE_HIGH = "high";
    private final static String TAG_BUNDLE = "bundle";

	private final static String TAG_ENTRY = "entry";
	private final static String ENTRY_ATTR_KEY = "key";
	private final static String ENTRY_ATTR_VALUE = "value";
	private final static String ENTRY_ATTR_TYPE = "type";
	private final static String ENTRY_VALUE_FLOAT = "float";
	private final static String ENTRY_VALUE_BOOLEAN = "boolean";
	private final static String ENTRY_VALUE_INTEGER = "integer";
	private final static String ENTRY_VALUE_STRING = "string";
	private final static String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	/**
	 * Returns true only when the whole document was parsed. Any exception, such as malformed XML
	 * or an integer value that Integer.valueOf rejects, makes it return false, and entries put
	 * before that point stay in appConfig.
	 */
	public static boolean read(InputStream is, AppConfig appConfig) {
	    String name;
	    
	    try {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser parser = factory.newPullParser();
	        parser.setInput(is, null);
	        int eventType = parser.getEventType();
	        
	        Object o = null;
	        while(eventType != XmlPullParser.END_DOCUMENT) {
	            switch(eventType) {
	            	case XmlPullParser.START_TAG:
	            		String key = "";
	            		String strValue = "";
	            		String strEntryType = "";
	            		name = parser.getName();
	            		int anzAttrs = parser.getAttributeCount();
	            		// Only entry elements matter; config and any other elements are passed
	            		// over, and attribute names are compared without regard to case.
	            		if (name.equalsIgnoreCase(TAG_ENTRY)) {
	            			for(int i=0;i<anzAttrs;i++) {
	            				o = null;
	            				String attrName = parser.getAttributeName(i);
	            				if( attrName.equalsIgnoreCase(ENTRY_ATTR_KEY) ) {
	        	            		key = parser.getAttributeValue(i);
	            				}
	            				if( attrName.equalsIgnoreCase(ENTRY_ATTR_VALUE) ) {
	            					strValue = parser.getAttributeValue(i);
	            				}
	            				if( attrName.equalsIgnoreCase(ENTRY_ATTR_TYPE) ) {
	            					strEntryType = parser.getAttributeValue(i);
	            				}
	            			}
	            			if( strEntryType.equalsIgnoreCase(ENTRY_VALUE_FLOAT) ) {
	            				Float floatValue = Float.valueOf(strValue);
	            				o = floatValue;
	            			}
	            			// new Boolean yields true only for the text true in any case; every
	            			// other value, including an empty one, gives false.
	            			if( strEntryType.equalsIgnoreCase(ENTRY_VALUE_BOOLEAN) ) {
	            				Boolean booleanValue = new Boolean(strValue);
	            				o = booleanValue;
	            			}
	            			else if( strEntryType.equalsIgnoreCase(ENTRY_VALUE_INTEGER) ) {
	            				Integer integerValue = Integer.valueOf(strValue);
	            				o = integerValue;
	            			}
	            			else if( strEntryType.equalsIgnoreCase(ENTRY_VALUE_STRING) ) {
	            				String stringValue = strValue;
	            				o = stringValue;
	            			}
	            			else {
	            				//Nur für Entwicklung Fehlersuche
	            				Log.d(TAG,"Unbekannter Wert");
	            			}
	            			// Entries without a key, or whose type is not one of the four known
	            			// names, are not stored. Each occurrence of a repeated key is passed
	            			// to put in document order.
	            			if( key.length() > 0 && o != null ) {
	            				appConfig.put(key,o);
	            			}
	            		}
                        break;
                    case XmlPullParser.END_TAG:
                    	name = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                    	name = parser.getText();
                        break;
	            }
	            eventType = parser.next();
	        }
	        return true;
	    } catch (Exception ex) {
	        ex.getMessage();
	    }
        return false;
	}

	
	/**
	 * The type attribute is the lowercased class name after its last dot: java.lang.Integer
	 * becomes integer and java.lang.Float becomes float, which are the names read accepts. value
	 * must be non-null because its class is queried.
	 */
	private static String getEntry(String key, Object value) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<entry ");
		strBuilder.append("key=\"");
		strBuilder.append(escapeAttr(key));
		strBuilder.append("\" value=\"");
		strBuilder.append(escapeAttr(String.valueOf(value)));
		strBuilder.append("\" type=\"");
		String type = value.getClass().getName().toLowerCase();
		int index = type.indexOf('.');
		while( index >= 0 ) {
			type = type.substring(index+1);
			index = type.indexOf('.');
		}
		strBuilder.append(type);
		strBuilder.append("\"/>");
		return strBuilder.toString();
	}


    /**
     * Escapes the four characters that would break a double-quoted attribute. For example, a<"b
     * becomes a&lt;&quot;b, and the parser in read turns it back.
     */
    private static String escapeAttr(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a bundle element from the name, the admin flag, the start flag and the minimum device
     * level, using their string forms as they are.
     */
    private static String getBundle(BundleConfigEntry bundle) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<bundle ");
        strBuilder.append(" name=\""+bundle.getName()+"\"");
        strBuilder.append(" admin_only=\""+bundle.isAdminOnly()+"\"");
        strBuilder.append(" need_to_start=\""+bundle.isNeedToStart()+"\"");
        strBuilder.append(" min_device_level=\""+bundle.getMinDeviceLevel()+"\"");
        strBuilder.append("/>");
        return strBuilder.toString();
    }
	
	
	/**
	 * For one integer entry the output is the XML header followed by <config><entry key="k"
	 * value="3" type="integer"/></config>, without line breaks. The stream is closed both on
	 * success and after an IOException, so callers need not close it; false means writing failed.
	 */
	public static boolean write(OutputStream os, AppConfig appConfig) {
		String key;
		String entry;
		
		String[] entries = appConfig.getEntryKeys();
		
		try {
			os.write(header.getBytes());
			os.write("<config>".getBytes());
	        for(int i=0;i<entries.length;i++){
	        	key = entries[i];
	        	Object o = appConfig.getObject(key);
	        	entry = getEntry(key,o);
	        	os.write(entry.getBytes());
	        }
	        os.write("</config>".getBytes());
	        os.flush();
	        os.close();
	        return true;
		} 
		catch (IOException e) {
			try {
				os.close();
			} catch (IOException ignored) {
			}
        }
		return false;
	}
}
