/*
 * Holds one timestamped list of Wifi_MyScanResult entries for a simulated walk, built from Android
 * ScanResults, from a given list or by parsing server text, and written back as a scan XML
 * element.
 */
package com.zalvolio.android.locator;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

class Wifi_WalkItem extends SimuWalkItem
{

	public static SimuWalkItem parseServerWalkItem(String s)
	{		
		return parseServerWalkItem_2(s);
	}

	/**
	 * Parses every `<ap ... />` element after unescaping &gt; and &lt;. Attribute keys include the
	 * opening quote.
	 */
	public static Wifi_WalkItem parseServerWalkItem_2(String s)
	{
		
		
		
		
		String s1 = s.replace("&gt;", ">");
		s1 = s1.replace("&lt;", "<");
		Wifi_WalkItem result = new Wifi_WalkItem();
		
		while (true)
		{
			// Each pass cuts the text just after the next "<ap " and takes everything up to " />"
			// as attribute text; the loop ends when no "<ap " remains.
			int ind = s1.indexOf("<ap ");
			if (ind<0) break;
			s1= s1.substring(ind+4);
			int indScan = s1.indexOf(" />");
			Wifi_MyScanResult sr = new Wifi_MyScanResult();
			// Without a following " />" an empty Wifi_MyScanResult is still added and the search
			// goes on in the cut text.
			if (indScan > 0)
			{
				String sScan = s1.substring(0,indScan);
				s1= s1.substring(indScan+3);
			
	            String macStr = getParamValue(sScan, "mac=\"");
	            String strRssi = getParamValue(sScan, "rssi=\"");
	            // A non-numeric rssi makes parseInt throw NumberFormatException out of the method.
	            int intRssi = Integer.parseInt(strRssi);
	            sr.rssi = intRssi;
	            int intLevelPercent;
	            String lp = getParamValue(sScan, "levelPercent=\"");
	            // levelPercent is optional; without it the percentage is derived from rssi.
	            if (lp.length() > 0)
	            {
	                intLevelPercent = Integer.parseInt(lp);
	            }
	            else
	            {
	                intLevelPercent = MathLocator.transformSignalStrengthToPercentage(intRssi);
	            }
	            sr.levelPercent = intLevelPercent;
	            sr.BSSID = macStr;

	            String strFrequency = getParamValue(sScan, "frequency=\"");
	            // frequency is optional and stays unset when absent.
	            if (strFrequency.length() > 0)
	            {
	                int frequency = Integer.parseInt(strFrequency);
	                sr.frequency = frequency;
	            }
	            sr.SSID = getParamValue(sScan, "ssid=\"");

			}
			result.addScanResult(sr);
		}
		return result;
	}

	
	
	// -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------
	private ArrayList<Wifi_MyScanResult> scanResults;
	
	public Wifi_WalkItem()
	{
		// Items parsed from server text get timestamp 0.
		timestamp=0;
		scanResults = new ArrayList<Wifi_MyScanResult>();
	}
	
	/**
	 * Keeps the given list itself, so later changes to it show in this item.
	 */
	public Wifi_WalkItem(long timestamp,ArrayList<Wifi_MyScanResult> scanResults)
	{
		super(timestamp);
		this.scanResults = scanResults;
	}

	public Wifi_WalkItem(long timestamp,List<ScanResult> scanResults)
	{
		super(timestamp);
		this.scanResults = new ArrayList<Wifi_MyScanResult>();
		for(ScanResult sr:scanResults)
		{
			this.scanResults.add(new Wifi_MyScanResult(sr));
		}
	}
	
	public void addScanResult(Wifi_MyScanResult scanResult)
	{
		scanResults.add(scanResult);
	}
	
	public Wifi_MyScanResult[] getScanResults()
	{
		Wifi_MyScanResult[] t=new Wifi_MyScanResult[scanResults.size()];
		return scanResults.toArray(t);
	}
	
	@Override
	public String toXML()
	{
		// For timestamp 1000 the output starts with <scan timestamp="1000"> followed by each
		// result's XML and ends with </scan>.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<scan");
		strBuilder.append(" timestamp=\"");
		strBuilder.append(timestamp);
		strBuilder.append("\">");
		strBuilder.append(" ");
		for (Wifi_MyScanResult sr:scanResults)
		{
			strBuilder.append(sr.toXML());
		}
		strBuilder.append("</scan>");

		
		return strBuilder.toString();
	}

	@Override
	public String toString()
	{
		return toXML();
	}
	
	


}
