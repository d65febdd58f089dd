/*
 * Builds, for each access point MAC, a spectrum per plane giving its share of all sightings across
 * every reference area that fell on that plane at low, medium or high level.
 * createAreaApToPlaneRelation counts sightings into an AP-by-plane-by-level array and normalises
 * each AP's shares to sum to 1 over all planes. The getProbability methods read the result,
 * falling back to zero values for an unknown MAC or plane, and dump writes it to a text file on
 * external storage.
 */
package com.allevan.wifi.map.area;

import android.os.Environment;

import com.allevan.data.MacAddress;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiScan;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class AreaApPlaneProbability
{
	/**
	 * MAC to (plane number to spectrum).
	 */
	TreeMap<MacAddress, TreeMap<Integer, AreaRssiSpectrum>> list;
	
	
	public AreaApPlaneProbability()
	{
		list = new TreeMap<MacAddress, TreeMap<Integer,AreaRssiSpectrum>>();
	}
	
	/**
	 * Every area needs a non-null scan array, since its length is read directly.
	 */
	public static AreaApPlaneProbability createAreaApToPlaneRelation(WifiReferenceArea[] refAreas, TreeSet<MacAddress> allMacAdr)
	{
		AreaApPlaneProbability result = new AreaApPlaneProbability();
		Set<Integer> helpPlanes = new HashSet<Integer>();
		for (WifiReferenceArea area : refAreas)
		{
			// A plane is the polygon z cast to int, so a fractional z is truncated toward zero,
			// e.g. 2.7 gives plane 2.
			Integer plane = (int)area.getPolygon().z;
			if (!helpPlanes.contains(plane))
				helpPlanes.add(plane);
		}
		
		// 0 = NICHT GESEHEN 1= LO, 2=MEDIUM, 3=HIGH
		
		int numPlanes  = helpPlanes.size();		// Normal size of planes
		int numAPs     = allMacAdr.size();		// Normal numAPs of receivable MacAdr
		MacAddress[] allMacAdrArray = new MacAddress[numAPs];
		MacAddress[] allMacAdrSorted = allMacAdr.toArray(allMacAdrArray);		// Sorted array of all mac addresses
		Integer[] planeBuffer = new Integer[numPlanes];
		// This order comes from the HashSet and is arbitrary; it only maps a plane to its matrix
		// index, and the result is keyed by plane number.
		Integer[] planeArray = helpPlanes.toArray(planeBuffer);					// Array aller Plane-Nummern
		int matrix[][][];
		int macUseCount[] = new int[numAPs];
		// matrix[ap][planeIndex][level-1] counts LOW, MEDIUM and HIGH sightings at indexes 0, 1
		// and 2.
		matrix = new int[numAPs][numPlanes][3];
		
		for (int k=0; k < numAPs; k++)
			for (int l=0; l < numPlanes; l++)
				for (int m = 0; m < 3; m++)
					matrix[k][l][m] = 0;
		
		int totalScans = 0;
		for (WifiReferenceArea area : refAreas)
		{
			WifiScan[] scans = area.getMeasure().getScans();
			totalScans += scans.length;
		}
		
		// Collect the count for MacAdr seen/not seen on this plane
		for (int indAP = 0; indAP < numAPs; indAP++)
		{
		  try
		  {
			macUseCount[indAP] = 0;
			int sumCount = 0;
			MacAddress macAdr = allMacAdrSorted[indAP];
			for (WifiReferenceArea area : refAreas)
			{
				Integer planeNr = (int)area.getPolygon().z;
				WifiScan[] scans = area.getMeasure().getScans();
				for (WifiScan scan : scans)
				{
					WifiAccessPointInfo apInfo = scan.getAccessPointInfoByMacAdr().get(macAdr);
					if (apInfo != null)
					{
						// Every sighting, OFF ones included, goes into this count, so OFF readings
						// enlarge the divisor below without adding to any plane.
						sumCount++;
						// MacAdr seen at his plane
						int level = AreaRssiSpectrum.roundToLevel(apInfo.getSignalStrength());

						// We have an index for low medium high
						if (level > 0)
						{
							for (int i=0; i < numPlanes; i++)
							{
								if (planeArray[i].equals(planeNr))
								{
									try
									{
										matrix[indAP][i][level-1]++;
										break;
									}
									catch (Exception ee)
									{
										ee.getMessage();
									}
								}
							}
						}
					}
				}
			}
			macUseCount[indAP] = sumCount;
		  }
		  catch (Exception e)
		  {
			  e.getMessage();
			  // Any exception ends the whole collection loop, so this AP and all later ones keep a
			  // count of 0 and get no entry below.
			  break;
		  }
		}
		
		// Now get the probabilities per plane
		AreaRssiSpectrum[] helpPlaneList = new AreaRssiSpectrum[numPlanes];
		
		for (int indAP = 0; indAP < numAPs; indAP++)
		{
			int totalCount = macUseCount[indAP];
			MacAddress macAdr = allMacAdrSorted[indAP];
			
			// An AP never sighted gets no entry at all.
			if (totalCount > 0)
			{
				float fTotalCount = (float)totalCount;
				
				float sum = 0.0f;
				for (int pl=0; pl < numPlanes; pl++)
				{
					AreaRssiSpectrum s = new AreaRssiSpectrum();
					
					float loCount = (float) matrix[indAP][pl][0];
					float meCount = (float) matrix[indAP][pl][1];
					float hiCount = (float) matrix[indAP][pl][2];
					// Shares are first taken over all sightings and then divided by their sum, so
					// each stored AP's shares add up to 1 across planes; e.g. 10 sightings with 2
					// OFF, 4 LOW on plane 1 and 4 HIGH on plane 2 give 0.4 and 0.4, then 0.5 and
					// 0.5.
					s.low = loCount / fTotalCount;
					s.medium = meCount / fTotalCount;
					s.high = hiCount / fTotalCount;
					
					sum += s.low;
					sum += s.medium;
					sum += s.high;
					helpPlaneList[pl] = s;
				}

				TreeMap<Integer, AreaRssiSpectrum> planeList = new TreeMap<Integer, AreaRssiSpectrum>();
				
				// If every sighting was OFF the sum is 0 and the AP is left out.
				if (sum >= 1.0e-14f)
				{
					for (int pl=0; pl < numPlanes; pl++)
					{
						AreaRssiSpectrum s = helpPlaneList[pl]; 
						s.low /= sum;
						s.medium /= sum;
						s.high /= sum; 
						planeList.put(planeArray[pl], s);
					}
					result.put(macAdr, planeList);
				}
			}
		}
		return result;
	}
	
	/**
	 * Replaces any earlier map for this MAC and stores the given map itself.
	 */
	public void put(MacAddress macAdr, TreeMap<Integer,AreaRssiSpectrum> areas)
	{
		list.put(macAdr, areas);
	}
	
	public AreaRssiSpectrum getProbability(MacAddress macAdr, Integer plane)
	{
		AreaRssiSpectrum spectrum;
		if (!list.containsKey(macAdr))
		{
			spectrum = new AreaRssiSpectrum();
		}
		else
		{
			TreeMap<Integer, AreaRssiSpectrum> planes = list.get(macAdr);
			if (!planes.containsKey(plane))
				spectrum = new AreaRssiSpectrum();
			else
				spectrum = planes.get(plane);
		}
		return spectrum;
	}
	
	/**
	 * Unlike ApAreaProbability, returns the share for the measured level alone with no blending;
	 * OFF is read as LOW, and an unknown MAC or plane gives 0.
	 */
	public float getProbability(MacAddress macAdr, Integer plane, int signalStrength)
	{
		float result= 0.0f;
		
		if (list.containsKey(macAdr))
		{
			TreeMap<Integer, AreaRssiSpectrum> areas = list.get(macAdr);
			if (areas.containsKey(plane))
			{
				AreaRssiSpectrum r = areas.get(plane);
				int level = AreaRssiSpectrum.roundToLevel(signalStrength);
				result = 0.0f;
				switch(level)
				{
				case AreaRssiSpectrum.OFF:
				case AreaRssiSpectrum.LOW:
					result = r.low;
					break;
				case AreaRssiSpectrum.MEDIUM:
					result = r.medium;
					break;
				case AreaRssiSpectrum.HIGH:
					result = r.high;
					break;
				}
			}
		}
		return result;
	}
		
	/**
	 * Fixed file name under zalvolio/DUMP, so each dump overwrites the last one.
	 */
	private File makeFile()
	{
		File root = Environment.getExternalStorageDirectory();
		File zalvolio = new File(root, "zalvolio");
		if (!zalvolio.exists())
			zalvolio.mkdir(); // create the directory if it does not exist yet
		File dumpDir = new File(zalvolio, "DUMP");
		if (!dumpDir.exists())
			dumpDir.mkdir(); // create the directory if it does not exist yet
		return new File(dumpDir, "ApPlaneProbability.txt");
	}

	/**
	 * Writes one block per MAC in ascending order with a line for every plane, zero ones included;
	 * for entries built by createAreaApToPlaneRelation, SumAP comes out as 1 up to rounding.
	 */
	public void dump()
	{
		try
		{
			BufferedWriter buf = new BufferedWriter(new FileWriter(makeFile()));
			
			SortedSet<MacAddress> setMacAdr = (SortedSet<MacAddress>) list.keySet();
			for (MacAddress macAdr : setMacAdr)
			{
				String strMacAdr = macAdr.toString();
				buf.append(strMacAdr +" ");
				
				TreeMap<Integer, AreaRssiSpectrum> l = list.get(macAdr);
				Set<Integer> ss = l.keySet();
				buf.newLine();
				float sumAP = 0.0f;
				for (Integer plane : ss)
				{
					AreaRssiSpectrum r = l.get(plane);
					
					buf.append("PLANE_"+plane.intValue());
					
					float sum = r.low+r.medium+r.high;
					sumAP+=sum;
					String sValues = String.format("<LO=%1.5f ME=%1.5f HI=%1.5f  SUM=%1.5f", r.low, r.medium, r.high, sum);
					buf.append(sValues);
					buf.newLine();
				}
				String sAP = String.format("SumAP=%1.5f", sumAP);
				buf.append(sAP);
				buf.newLine();
				buf.newLine();
			}
			
			buf.flush();
			buf.close();
		}
		catch (IOException e)
		{
			// dump is best effort, write errors are ignored
		}	
	}	
	
	
}
