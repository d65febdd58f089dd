/*
 * Lists the access points of one Wi-Fi scan, one row per result showing MAC address, signal
 * strength, level percentage, SSID and a channel label. applyScan stores the given array and sorts
 * it in the current order, and setSort sorts the stored array again when the order changes. Both
 * then notify the list, so rows are rebound from the sorted array.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.wifi.scanner.MyScanResult;
import com.allevan.wifi.scanner.WifiScanMath;

import java.util.Arrays;
import java.util.Comparator;

public class WifiScannerAdapter extends BaseAdapter {
	/**
	 * Sort order codes for setSort; any value other than Sort_RSSI or Sort_MacAdress sorts by
	 * SSID.
	 */
	public static final int Sort_RSSI = 0;
	public static final int Sort_MacAdress = 1;
	public static final int Sort_SSID = 2;
	private LayoutInflater inflater;
	private MyScanResult[] scanResults;
	private int sort = Sort_RSSI;

	public WifiScannerAdapter(Context context) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getSort() {
		return this.sort;
	}

	public void setSort(int sort) {
		if (sort != this.sort) {
			this.sort = sort;
			// nothing to sort before the first scan was applied
			if (scanResults != null) {
				WifiScannerAdapterComparator comp = new WifiScannerAdapterComparator(sort);
				Arrays.sort(scanResults,comp);
			}

			notifyDataSetChanged();
		}
	}


	public void applyScan(MyScanResult[] scanResults) {
		if (scanResults != null) {
			// The caller's array is kept by reference and sorted in place, so the caller sees the
			// new order too; a null scan keeps the previous results.
			this.scanResults = scanResults;
			WifiScannerAdapterComparator comp = new WifiScannerAdapterComparator(sort);
			Arrays.sort(scanResults,comp);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return scanResults != null?scanResults.length:0;
	}

	public String getItem(int position) {
		return scanResults != null && position < scanResults.length ?scanResults[position].BSSID:"";
	}

	public long getItemId(int position) {
		return position;
	}

	protected String getSafeString(String str) {
		String ret = str;
		if (str == null)
			ret = "";
		else if (str.equals("-"))
			ret = "";
		return ret;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		MyScanResult msr = scanResults[position];

		if (v == null) {
			v = inflater.inflate(R.layout.zalvolio_wifi_scan_item, null);
		}

		TextView textMacAdress = (TextView)v.findViewById(R.id.textMacAdress);
		textMacAdress.setText(msr.BSSID);

		TextView textSignalStrength = (TextView)v.findViewById(R.id.textSignalStrength);
		String strSignalStrength = String.format("%d db",msr.rssi);
		textSignalStrength.setText(strSignalStrength);

		int levelPercent = msr.levelPercent;
		if (levelPercent == -1) {
			// A level of -1 is replaced by the percentage computed from the RSSI.
			levelPercent = WifiScanMath.transformSignalStrengthToPercentage(msr.rssi);
		}
		TextView textSignalLevel = (TextView)v.findViewById(R.id.textSignalLevel);
		// Produces text such as "75 %".
		String strLevel = String.format("%d %c",levelPercent,'%');
		textSignalLevel.setText(strLevel);

		TextView textSSID = (TextView)v.findViewById(R.id.textSSID);
		textSSID.setText(msr.SSID);

		TextView textChannel = (TextView)v.findViewById(R.id.textChannel);
		Integer channel = new Integer(1);
		textChannel.setText("CH " + channel.toString());

		return v;
	}

	private class WifiScannerAdapterComparator implements Comparator<MyScanResult>
	{
		private final int sort;

		public WifiScannerAdapterComparator(int sort)
		{
			this.sort = sort;
		}


		public int compareByRSSI(MyScanResult ap1, MyScanResult ap2) {
			// Stronger signals come first: for ap1 at -40 and ap2 at -70 this returns -70 - (-40)
			// = -30, so -40 sorts ahead.
			return ap2.rssi - ap1.rssi;
		}

		public int compareByMacAdress(MyScanResult ap1, MyScanResult ap2) {
			return ap1.BSSID.compareTo(ap2.BSSID);
		}


		@Override
		public int compare(MyScanResult ap1, MyScanResult ap2) {
			int res;
			// RSSI order breaks ties by MAC address ascending; MAC order breaks ties by RSSI,
			// strongest first.
			if (sort == Sort_RSSI) {
				res = compareByRSSI(ap1,ap2);
				if (res == 0)
					res = compareByMacAdress(ap1,ap2);
			} 
			else if (sort == Sort_MacAdress) {
				res = compareByMacAdress(ap1,ap2);
				if (res == 0)
					res = compareByRSSI(ap1,ap2);
			}
			else {
				// SSID order uses getSafeString, so null and "-" compare as "" and sort before
				// named networks; Arrays.sort on objects is stable, so equal SSIDs keep their
				// previous relative order.
				res = getSafeString(ap1.SSID).compareTo(getSafeString(ap2.SSID));
			}
			return res;
		}	
	}
}
