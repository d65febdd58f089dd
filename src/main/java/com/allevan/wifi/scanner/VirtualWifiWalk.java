/*
 * Holds an ordered list of recorded scans (WifiWalkItem) with timestamps and converts it to and
 * from XML. parse reads scan elements that carry a timestamp attribute and contain ap elements,
 * and appends them to the list; get and getDuration let VirtualWifiScanner step through the items
 * and work out the wait between them, scaled by timeAcceleration.
 */
package com.allevan.wifi.scanner;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VirtualWifiWalk {

    private ArrayList<WifiWalkItem> items = new ArrayList<WifiWalkItem>();
    /**
     * Divisor for the recorded gaps: 2.0 replays twice as fast, 0.5 half as fast.
     */
    private float timeAcceleration = 1.0f;
    
    public synchronized void setAcceleration(float value)
    {
        // Values outside 0.01..100 fall back to 1.0, so 0 or 200 both give normal speed; this also
        // keeps the divisor in getDuration away from zero.
        if ((value < 0.01f) || (value > 100.0f)) value = 1.0f;
        timeAcceleration = value;
    }

    synchronized int size()
    {
        return items.size();
    }
    
    synchronized void add(WifiWalkItem item)
    {
        items.add(item);
    }
    
    /**
     * An out-of-range index gives null instead of throwing.
     */
    synchronized WifiWalkItem get(int index)
    {
        WifiWalkItem item = null;
        if ((index < 0) || (index >= items.size()))
            return item;
        item = items.get(index);
        return item;
    }
    
    public synchronized long getDuration(int index)
    {
        // Needs a following item, so the last index and any out-of-range index give -1.
        if ((index < 0) || (index >= items.size() - 1))
            return -1L;
        
        // E.g. timestamps 1000 and 3000 with acceleration 2 give (3000-1000)/2 = 1000, in the
        // timestamps' own unit.
        long result = items.get(index+1).getTimestamp() - items.get(index).getTimestamp();
        return (long) ((float)result / timeAcceleration);
    }
    
    
    /**
     * Items are appended to the existing list, so parsing twice keeps both documents. Any
     * exception, such as malformed XML or a non-numeric attribute, ends parsing silently and keeps
     * the items already added; the root element name is not checked.
     */
    public void parse(String xmlData)
    {
        WifiWalkItem currentScan = null;
        MyScanResult currentAP = null;
        
        try
        {
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
        
            parser.setInput(new StringReader(xmlData));
        
            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) 
            {
                switch (parserEvent) 
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String currentTag = parser.getName();
                        // Tag and attribute names are compared without regard to case.
                        if (currentTag.equalsIgnoreCase("scan"))
                        {
                            currentScan = new WifiWalkItem();
                            for (int indAttr=0; indAttr<parser.getAttributeCount(); indAttr++)
                            {
                                String attrName = parser.getAttributeName(indAttr);
                                String attrValue = parser.getAttributeValue(indAttr);
                                if (attrName.equalsIgnoreCase("timestamp")) {
                                    currentScan.setTimestamp(Long.parseLong(attrValue));
                                }
                            }
                        }
                        else if (currentTag.equalsIgnoreCase("ap"))
                        {
                            // Only mac, ssid, rssi and frequency are read; levelPercent keeps -1
                            // from the default constructor and capabilities stays empty.
                            currentAP = new MyScanResult();
                            for (int indAttr=0; indAttr<parser.getAttributeCount(); indAttr++)
                            {
                                String attrName = parser.getAttributeName(indAttr);
                                String attrValue = parser.getAttributeValue(indAttr);
                                if (attrName.equalsIgnoreCase("mac")) {
                                    currentAP.BSSID = attrValue;
                                }
                                else if (attrName.equalsIgnoreCase("ssid")) {
                                    currentAP.SSID = attrValue;
                                }
                                else if (attrName.equalsIgnoreCase("rssi")) {
                                    currentAP.rssi = Integer.parseInt(attrValue);
                                }
                                else if (attrName.equalsIgnoreCase("frequency")) {
                                    currentAP.frequency = Integer.parseInt(attrValue);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    // A scan is stored only when its end tag is reached, so an unclosed last scan
                    // is lost; an ap outside any scan meets a null currentScan, and the resulting
                    // exception stops parsing.
                    case XmlPullParser.END_TAG:
                        String tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("scan"))
                            items.add(currentScan);
                        else
                        if (tagName.equalsIgnoreCase("ap"))
                            currentScan.addScanResult(currentAP);
                        break;
                }
                
                parserEvent = parser.next();
            }
        } catch (Exception err) {
            String text = err.getMessage();
      } 
    }
   

    public String toString()
    {
        return toXML();
    }
    
    /**
     * Wraps each item's own XML in a measure root element.
     */
    public String toXML()
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<measure>");
        for (WifiWalkItem item : items)
        {
            strBuilder.append(item.toXML());
        }
        strBuilder.append("</measure>");
        return strBuilder.toString();
    }

  
    
}
