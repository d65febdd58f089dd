/*
 * Holds one timestamped Wi-Fi scan as a list of MyScanResult entries and converts it to and from a
 * small XML form. toXML writes a scan element with a timestamp attribute around each entry's own
 * XML. parseServerWalkItem reads ap elements back into a new item.
 */
package com.allevan.wifi.scanner;

import android.net.wifi.ScanResult;

import com.allevan.serversimulation.ServerWalkItem;

import java.util.ArrayList;
import java.util.List;

public class WifiWalkItem extends ServerWalkItem {
	private ArrayList<MyScanResult> scanResults;

	public WifiWalkItem(){
		super();
		timestamp = 0;
		scanResults = new ArrayList<MyScanResult>();
		
	}
	
	/**
	 * Keeps the given list itself, so later changes to that list show up in this item.
	 */
	public WifiWalkItem(long timestamp, ArrayList<MyScanResult> scanResults){
		super(timestamp);
		this.scanResults = scanResults;
	}
	
   public WifiWalkItem(long timestamp, List<ScanResult> scanResults) {
        super(timestamp);
        this.scanResults = new ArrayList<MyScanResult>();
        for (ScanResult sr : scanResults) {
            this.scanResults.add(new MyScanResult(sr));
        }
    }
	
	public void addScanResult(MyScanResult scanResult){
		scanResults.add(scanResult);
	}
	
	/**
	 * Returns a new array on each call, so changing the array does not alter the item's list.
	 */
	public MyScanResult[] getScanResults(){
		MyScanResult[] t = new  MyScanResult[scanResults.size()];
		return scanResults.toArray(t);
	}
	
    @Override
    public String toXML() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<scan");

        strBuilder.append(" timestamp=\"");
        strBuilder.append(this.timestamp);
        strBuilder.append("\"> ");
        for (MyScanResult sr : scanResults) {
            strBuilder.append(sr.toXML());
        }
        strBuilder.append("</scan>");

        return strBuilder.toString();
    }
	
	@Override
	public String toString(){
		return toXML();
	}
	
	/**
	 * Each ap element must end with " />"; the text up to there is searched for attributes by
	 * getParamValue. Example: an ap with rssi="-60" gets rssi -60 and, if levelPercent is empty,
	 * the percentage computed from -60. Frequency is set only when it is present. An ap without
	 * the terminator yields an empty MyScanResult, and the search continues after "<ap ".
	 */
	public static WifiWalkItem parseServerWalkItem(String s) {
		// performance, nicht schoen !
		s = s.replace("&gt;",">");
		s = s.replace("&lt;","<");
		WifiWalkItem result = new WifiWalkItem();
		int ind;
		while ((ind = s.indexOf("<ap ")) >= 0) {
			s = s.substring(ind + 4);
			int indScan = s.indexOf(" />");
			MyScanResult sr = new MyScanResult();
			if (indScan > 0) {
				String sScan = s.substring(0, indScan);
				s = s.substring(indScan + 3);
				String macStr = getParamValue(sScan, "mac=\"");
				String strRssi = getParamValue(sScan, "rssi=\"");
				int intRssi = Integer.parseInt(strRssi);
				sr.rssi = intRssi;
				String lp = getParamValue(sScan, "levelPercent=\"");
				int intLevelPercent;
				if (lp.length() > 0)
					intLevelPercent = Integer.parseInt(lp);
				else
					intLevelPercent = WifiScanMath.transformSignalStrengthToPercentage(intRssi);
				sr.levelPercent = intLevelPercent;
				sr.BSSID = macStr;
				String strFrequency = getParamValue(sScan, "frequency=\"");
				if (strFrequency.length() > 0)
					sr.frequency = Integer.parseInt(strFrequency);
				sr.SSID = getParamValue(sScan, "ssid=\"");
			}
			result.addScanResult(sr);
		}
		return result;
	}

}
