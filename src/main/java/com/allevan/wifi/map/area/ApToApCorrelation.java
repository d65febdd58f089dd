/*
 * Builds, from one reference area's scans, a matrix where corr[a][b] is the share of scans
 * containing AP a that also contain AP b. entries maps each MAC to its row and column index in the
 * order getContainingAPs returns them. getApSeenToApCorr reads one cell by MAC pair, and dump
 * writes the whole matrix to a file named after the area.
 */
package com.allevan.wifi.map.area;

import android.os.Environment;

import com.allevan.data.MacAddress;
import com.allevan.wifi.base.WifiScan;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;
import java.util.TreeMap;

public class ApToApCorrelation
{
	private TreeMap<MacAddress, Integer> entries;
	private float[][] corr;
	private String areaName;
	
	public ApToApCorrelation(WifiReferenceArea area)
	{
		areaName = area.getAreaName();
		if (areaName.equalsIgnoreCase("0.1"))
		{
			String s = "Hallo";
			String h = s + s;
		}
		
		
		MacAddress[] macAdrs = area.getMeasure().getContainingAPs();
		WifiScan[] scans = area.getMeasure().getScans();
		
		entries = new TreeMap<MacAddress, Integer>();
		int index = 0;
		for (MacAddress m : macAdrs)
		{
			entries.put(m, index);
			index++;
		}
		
		int numMacAdr = macAdrs.length;
		@SuppressWarnings("unused")
		float startwert = 0.0f;
		if (numMacAdr > 0)
			startwert = 1.0f/(float)numMacAdr;
		
		// Clear values
		corr = new float[numMacAdr][numMacAdr];
		
		// corr[seen][depend]: share of the scans containing AP 'seen' that also contain AP 'depend'
		for (int iSeen = 0; iSeen < numMacAdr; iSeen++)
		{
			MacAddress macSeen = macAdrs[iSeen];
			for (int jDepend = 0; jDepend < numMacAdr; jDepend++)
			{
				MacAddress macDepend = macAdrs[jDepend];
				int countSeen = 0;
				int countSeenAndDepend = 0;
				// Brute force: each AP pair walks every scan and its used MACs, so the cost grows
				// with the square of the AP count times the scan data.
				for (WifiScan s : scans)
				{
					boolean foundSeen = false;
					boolean foundDepend = false;
					
					for (MacAddress m : s.getUsedMacAdr())
					{
						if (m.compareTo(macSeen) == 0)
							foundSeen = true;
						if (m.compareTo(macDepend) == 0)
							foundDepend = true;						
					}
					
					if (foundSeen)
					{
						countSeen++;
						if (foundDepend)
							countSeenAndDepend++;
					}
				}
				
				// The diagonal is set to 1 even for an AP absent from all scans; e.g. AP a in 4
				// scans with b in 3 of those gives corr[a][b] 0.75, while corr[b][a] depends on
				// b's own scans.
				if (iSeen == jDepend)
				{
					corr[iSeen][jDepend] = 1.0f;
				}
				else if (countSeen > 0)
				{
					corr[iSeen][jDepend] = (float)countSeenAndDepend / (float)countSeen;
				}
				else
					corr[iSeen][jDepend] = 0.0f;
			}
		}
	}
	
	private File makeFile(String fileName)
	{
		File root = Environment.getExternalStorageDirectory();
		File zalvolio = new File(root, "zalvolio");
		if (!zalvolio.exists())
			zalvolio.mkdir(); // create the directory if it does not exist yet
		File dumpDir = new File(zalvolio, "DUMP");
		if (!dumpDir.exists())
			dumpDir.mkdir(); // create the directory if it does not exist yet
		return new File(dumpDir, fileName);
	}
	
	/**
	 * Inverts entries into an index-to-MAC array so each row is labelled with its MAC, then writes
	 * one line per row; the file is overwritten on every call.
	 */
	public void dump()
	{
		
		try
		{
			BufferedWriter buf = new BufferedWriter(new FileWriter(makeFile(areaName+"_ApToAp.txt")));
			Set<MacAddress> ms = entries.keySet();
			MacAddress[] mA = new MacAddress[ms.size()];
			for (MacAddress m : ms)
			{
				mA[entries.get(m)] = m;
			}
			buf.newLine();
			
			for (int iSeen=0; iSeen < ms.size(); iSeen++)
			{
				buf.newLine();
				String strMacAdr = mA[iSeen].toString();
				buf.append(strMacAdr +"  ");
				for (int j=0; j < ms.size(); j++)
				{
					buf.append("  ");
					
					String o = String.format(" %1.4f", corr[iSeen][j]);
					
					buf.append(o);
				}
			}
			
			buf.flush();
			buf.close();
		}
		catch (IOException e)
		{
			// dump is best effort, write errors are ignored
		}
	}
	
	/**
	 * m1 selects the row (the AP seen) and m2 the column; getProbabilityAbsentAPs passes a used AP
	 * first and the missing one second. Either MAC unknown gives 0.
	 */
	public float getApSeenToApCorr(MacAddress m1, MacAddress m2)
	{
		float result = 0.0f;
		if (entries.containsKey(m1))
		{
			if (entries.containsKey(m2))
			{
				int index1 = entries.get(m1);
				int index2 = entries.get(m2);
				result = corr[index1][index2];
				String s = String.format("%f", result);
				String h = s+s;
			}
		}
		return result;
	}
	

}
