/*
 * Keeps a table from access point MAC to area UUID to a spectrum holding the share of that area's
 * scans in which the AP showed at low, medium or high level. apToAreaRelation builds one spectrum
 * from an area's scans, and put stores a whole area map per MAC. The getProbability methods and
 * getProbabilityAbsent read the table, falling back to zero values or 1 when a MAC or area is
 * unknown, and getProbabilityAbsentAPs also needs an ApToApCorrelation. Area names and planes,
 * registered through setAreaNameAndPlane, are read only by dump1 and dump2, which write text files
 * to external storage.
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
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public class ApAreaProbability
{
	/**
	 * MAC to (area UUID to spectrum); all three maps are TreeMaps, so dumps come out in key order.
	 */
	TreeMap<MacAddress, TreeMap<UUID, AreaRssiSpectrum>> list;
	TreeMap<UUID, String> areaNames;
	TreeMap<UUID, Integer> planes;
	
	public ApAreaProbability()
	{
		list = new TreeMap<MacAddress, TreeMap<UUID,AreaRssiSpectrum>>();
		areaNames =  new TreeMap<UUID, String>();
		planes = new TreeMap<UUID, Integer>();
	}
	

	/**
	 * Builds zalvolio/DUMP/fileName under external storage, creating each folder level if needed;
	 * if a folder cannot be made, opening the writer throws an IOException, which the dumps catch.
	 */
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
	 * Divides the per-level counts by all scans of the area, including those without the AP, so
	 * low+medium+high is at most 1 and the rest is the share where it was missing; e.g. 10 scans
	 * with the AP at LOW in 3 and MEDIUM in 5 give low 0.3, medium 0.5, high 0. OFF readings count
	 * toward no level.
	 */
	public static AreaRssiSpectrum apToAreaRelation(MacAddress macAdr, WifiReferenceArea area)
	{
		AreaRssiSpectrum result;
		WifiScan[] scans = area.getMeasure().getScans();
		int foundLo=0;
		int foundMe=0;
		int foundHi=0;
		// A null or empty scan array yields an all-zero spectrum, which reads as absent
		// everywhere.
		if (scans == null)
		{
			result = new AreaRssiSpectrum();
		}
		else
		{
			int count = scans.length;
			if (count == 0)
			{
				result = new AreaRssiSpectrum();
			}
			else
			{
				for (WifiScan scan : scans)
				{
					TreeMap<MacAddress, WifiAccessPointInfo> list = scan.getAccessPointInfoByMacAdr();
					if (list.containsKey(macAdr))
					{
						WifiAccessPointInfo apinfo = list.get(macAdr);
						int signalStrength = apinfo.getSignalStrength();
						int level = AreaRssiSpectrum.roundToLevel(signalStrength);
						switch (level)
						{
						case AreaRssiSpectrum.OFF:
							break;
						case AreaRssiSpectrum.LOW:
							foundLo++;
							break;
						case AreaRssiSpectrum.MEDIUM:
							foundMe++;
							break;
						case AreaRssiSpectrum.HIGH:
							foundHi++;
							break;
						default:
							// Fehler
							break;
						}
					}
				}
				
				if (count == 0)
				{
					result = new AreaRssiSpectrum();
				}
				else
				{
					float fCount = (float)count;
					result = new AreaRssiSpectrum();
					if (foundLo == 0)
						result.low = 0.0f;
					else
						result.low = (float)foundLo / fCount;

					if (foundMe == 0)
						result.medium = 0.0f;
					else
						result.medium = (float)foundMe / fCount;

					if (foundHi == 0)
						result.high = 0.0f;
					else
						result.high = (float)foundHi / fCount;
				}
			}
		}
		return result;
	}
	
	/**
	 * Calling again with the same id overwrites both the name and the plane.
	 */
	public void setAreaNameAndPlane(UUID id, String name, int plane)
	{
		if (areaNames != null)
			areaNames.put(id, name);
		if (planes != null)
			planes.put(id, plane);
	}
	
	/**
	 * Replaces any earlier map for this MAC and stores the given map itself.
	 */
	public void put(MacAddress macAdr, TreeMap<UUID,AreaRssiSpectrum> areas)
	{
		list.put(macAdr, areas);
	}
	
	/**
	 * For an unknown MAC or area a fresh zero spectrum is returned and not stored; otherwise the
	 * stored object is returned, so changing it changes the table.
	 */
	public AreaRssiSpectrum getProbability(MacAddress macAdr, UUID area)
	{
		AreaRssiSpectrum spectrum;
		if (!list.containsKey(macAdr))
		{
			spectrum = new AreaRssiSpectrum();
		}
		else
		{
			TreeMap<UUID, AreaRssiSpectrum> areas = list.get(macAdr);
			if (!areas.containsKey(area))
				spectrum = new AreaRssiSpectrum();
			else
				spectrum = areas.get(area);
		}
		return spectrum;
	}
	
	/**
	 * Unknown MAC or area counts as surely absent (1.0); e.g. low 0.3 and medium 0.5 give 0.2.
	 */
	public float getProbabilityAbsent(MacAddress macAdr, UUID area)
	{
		float result = 1.0f;
		if (list.containsKey(macAdr))
		{
			TreeMap<UUID, AreaRssiSpectrum> areas = list.get(macAdr);
			if (areas.containsKey(area))
			{
				AreaRssiSpectrum r = areas.get(area);
				result = 1.0f-(r.low + r.medium + r.high);
			}
		}
		return result;
	}
	
	/**
	 * Blends neighbouring levels so a reading near a threshold still scores; e.g. a LOW reading
	 * with low 0.3 and medium 0.5 gives 0.6*0.3+0.4*0.5 = 0.38. OFF is scored like LOW, and an
	 * unknown MAC or area gives 0.
	 */
	public float getProbability(MacAddress macAdr, UUID area, int signalStrength)
	{
		float result= 0.0f;
		
		if (list.containsKey(macAdr))
		{
			TreeMap<UUID, AreaRssiSpectrum> areas = list.get(macAdr);
			if (areas.containsKey(area))
			{
				AreaRssiSpectrum r = areas.get(area);
				int level = AreaRssiSpectrum.roundToLevel(signalStrength);
				result = 0.0f;
				switch(level)
				{
				case AreaRssiSpectrum.OFF:
				case AreaRssiSpectrum.LOW:
					result = 0.6f*r.low + 0.4f*r.medium;
					break;
				case AreaRssiSpectrum.MEDIUM:
					result = r.medium*0.6f+r.low*0.2f+r.high*0.2f;
					break;
				case AreaRssiSpectrum.HIGH:
					result = r.high*0.8f+r.medium*0.2f;
					break;
				}
			}
		}
		else
		{
			String ms = macAdr.toString();
			String s = "MacAdr"+ms;
		}
		return result;
	}
	
	/**
	 * Multiplies, over every stored AP not in usedMacAdr, one factor 1-0.6*share*corr per level,
	 * where corr is the smallest correlation from any used AP to it (1 when usedMacAdr is empty);
	 * e.g. one missing AP with low 0.5 and corr 0.4 gives 1-0.12 = 0.88. Each such AP needs a
	 * spectrum stored for this area.
	 */
	public float getProbabilityAbsentAPs(MacAddress[] usedMacAdr, UUID area, ApToApCorrelation apToApCorrelation)
	{
		TreeSet<MacAddress> absentAdr = new TreeSet<MacAddress>();
		absentAdr.addAll(list.keySet());
		for (MacAddress m : usedMacAdr)
			absentAdr.remove(m);
		
		float result = 1.0f;
		for (MacAddress m : absentAdr)
		{
			TreeMap<UUID, AreaRssiSpectrum> l = list.get(m);
			if (l != null)
			{
			float corr = 1.0f;
			for (MacAddress mu : usedMacAdr)
			{
				float help = apToApCorrelation.getApSeenToApCorr(mu, m);
				if (help < corr)	// Nehme nur den kleinsten Wert
					corr = help;
			}
			
			AreaRssiSpectrum r = l.get(area);
			result *= 1.0f-r.low*0.6f*corr;
			result *= 1.0f-r.medium*0.6f*corr;
			result *= 1.0f-r.high*0.6f*corr;
			}
		}
		return result;
	}
	
	public void dump1()
	{
		try
		{
			BufferedWriter buf = new BufferedWriter(new FileWriter(makeFile("ApAreaProbability.txt")));
			
			// TreeMap.keySet is a sorted set, so this cast holds and MACs are written in ascending
			// order.
			SortedSet<MacAddress> setMacAdr = (SortedSet<MacAddress>) list.keySet();
			for (MacAddress macAdr : setMacAdr)
			{
				String strMacAdr = macAdr.toString();
				buf.append(strMacAdr +" ");
				
				TreeMap<UUID, AreaRssiSpectrum> l = list.get(macAdr);
				
				Set<UUID> ss = l.keySet();
				buf.newLine();
				float sumAP = 0.0f;
				for (UUID id : ss)
				{
					AreaRssiSpectrum r = l.get(id);
					float sum = r.low+r.medium+r.high;
					sumAP+=sum;
					// Areas where the AP never showed are left out of the file but add nothing to
					// SumAP either.
					if (sum > 0.0f)
					{
						String areaName = areaNames.get(id);
						// Unboxing here needs a plane registered for every area in which the AP
						// showed.
						int plane = planes.get(id);
						
						
						buf.append("AREA"+areaName+" PLANE"+plane+"  - ");
						String sValues = String.format("<LO=%1.5f ME=%1.5f HI=%1.5f  SUM=%1.5f", r.low, r.medium, r.high, sum);
						buf.append(sValues);
						buf.newLine();
					}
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
	
	
	
	/**
	 * Area-major view of the same table: for each area registered through setAreaNameAndPlane,
	 * lists every MAC with a nonzero share there, then the area's total; every stored MAC needs a
	 * spectrum for each registered area.
	 */
	public void dump2()
	{
		try
		{
			BufferedWriter buf = new BufferedWriter(new FileWriter(makeFile("AreaApProbability.txt")));
			TreeMap<MacAddress, AreaRssiSpectrum> listHelp = new TreeMap<MacAddress, AreaRssiSpectrum>();
			
			Set<UUID> setAreas = planes.keySet();
			for (UUID areaId : setAreas)
			{
				String areaName = areaNames.get(areaId);
				Integer plane = planes.get(areaId);
				buf.append("AREA=");
				buf.append(areaName);
				buf.append(" PLANE=");
				buf.append(plane.toString());
				buf.newLine();
				
				float sumPlane = 0.0f;
				for (MacAddress macAdr : list.keySet())
				{
					String strMacAdr = macAdr.toString();
					TreeMap<UUID, AreaRssiSpectrum> l = list.get(macAdr);
					AreaRssiSpectrum r = l.get(areaId);
					float sum = r.low+r.medium+r.high;
					sumPlane+=sum;
					if (sum > 0.0f)
					{
						buf.append(strMacAdr+"      ");
						String sValues = String.format("<LO=%1.5f ME=%1.5f HI=%1.5f  SUM=%1.5f", r.low, r.medium, r.high, sum);
						buf.append(sValues);
						buf.newLine();
					}
					
				}
				String sP = String.format("SumPlane=%1.5f", sumPlane);
				buf.append(sP);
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
