/*
 * Builds, for each access point, a probability table over floor planes and three signal bands from
 * reference route scans, answers lookups against it, and writes it to a text dump.
 * createApToPlaneRelation gathers the planes from the routes' Z coordinates, counts sightings per
 * access point, plane and band, normalises the counts, stores them with put and calls dump.
 * Lookups for an unknown access point or plane give zero probabilities.
 */
package com.allevan.wifi.base;

import android.os.Environment;

import com.allevan.data.MacAddress;
import com.allevan.wifi.map.route.WifiReferenceRoute;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

public class ApPlaneProbability {
	
	/**
	 * The outer key is MacAddress.getLongVal and the inner key is the plane number. Both are
	 * sorted maps, so dump walks them in ascending order.
	 */
	TreeMap<Long, TreeMap<Integer, RssiSpectrum>> list;

	public ApPlaneProbability() {
		list = new TreeMap<Long, TreeMap<Integer, RssiSpectrum>>();
	}
	
	public static ApPlaneProbability createApToPlaneRelation(WifiReferenceRoute[] routes, Set<MacAddress> allMacAdr) {
		ApPlaneProbability result = new ApPlaneProbability();
		
		Set<Integer> helpPlanes = new HashSet<Integer>();
		for (WifiReferenceRoute route: routes) {
			// The plane number is the Z coordinate truncated to int, so 1.7 gives plane 1.
			Integer plane = (int)route.getcoordZ();
			if (!helpPlanes.contains(plane)) {
				helpPlanes.add(plane);
			}
		}
		
		MacAddress[] allMacAdrs;
		Integer[] planes1;
		int[] macUseCount;
		int[][][] matrix;
		
		int numPlanes;
		int numAPs;
		// Convert
		numPlanes = helpPlanes.size();
		numAPs = allMacAdr.size();
		allMacAdrs = new MacAddress[numAPs];
		allMacAdrs = allMacAdr.toArray(allMacAdrs);
		planes1 = new Integer[numPlanes];
		planes1 = helpPlanes.toArray(planes1);
		macUseCount = new int[numAPs];
		// Indexed as [access point][position in planes1][band - 1], so LOW, MEDIUM and HIGH map to
		// 0, 1 and 2.
		matrix = new int[numAPs][numPlanes][3];
		for (int k = 0; k < numAPs; k++) {
			for (int l = 0; l < numPlanes; l++) {
				for (int m = 0; m < 3; m++) {
					matrix[k][l][m] = 0;
				}
			}
		}
		
		// Calculate
		int totalScans = 0;
		for (WifiReferenceRoute route: routes) {
			WifiScan[] scans = route.getMeasure().getScans();
			totalScans += scans.length;
		}

		for (int indAP = 0; indAP < numAPs; indAP++) {
			try {
			
				macUseCount[indAP] = 0;
				int sumCount = 0;
				MacAddress macAdr = allMacAdrs[indAP];
				for (WifiReferenceRoute route: routes) {
					Integer planeNr = (int)route.getcoordZ(); 
					
					WifiScan[] scans = route.getMeasure().getScans();
					for (WifiScan scan: scans) {
						WifiAccessPointInfo apInfo = scan.getAccessPointInfoByMacAdr().get(macAdr);
						if (apInfo != null) {
							// Counts every scan that sees this access point, including OFF
							// readings that never reach the matrix. As a result, the shares
							// computed later can sum to less than 1 before normalising.
							sumCount++; // overall count for AP, because there can be APs on different planes and floors etc.					
							int level = RssiSpectrum.roundToLevel(apInfo.getSignalStrength());
							// OFF readings (strength below 1) are skipped because the matrix has
							// no OFF slot.
							if (level > 0) {
								for (int i = 0; i < numPlanes; i++) {
									// Finds the plane's index by linear search, because planes1
									// follows HashSet order rather than numeric order.
									if (planes1[i].equals(planeNr)) {
										try {
											matrix[indAP][i][level-1]++; // OFF eliminiert
											break;
										}
										catch (Exception ee) {
											String help = ee.getMessage();
										}
									}
								}
							}
						}
					}
				}
				macUseCount[indAP] = sumCount;
			}
			catch (Exception e) {
				String help = e.getMessage();
				break;
			}
		}
		
		// Result generation
		RssiSpectrum[] helpPlaneList = new RssiSpectrum[numPlanes];
		for (int indAP = 0; indAP < numAPs; indAP++) {
			int totalCount = macUseCount[indAP];
			MacAddress macAdr = allMacAdrs[indAP];
			// An access point that was never seen gets no entry, so its lookups return zero.
			if (totalCount <= 0) {
				continue;
			}
			
			float fTotalCount = totalCount;
			float sum = 0.0f;
			for (int pl = 0; pl < numPlanes; pl++) {
				RssiSpectrum s = new RssiSpectrum();
				float loCount = matrix[indAP][pl][0]; 
				float meCount = matrix[indAP][pl][1];
				float hiCount = matrix[indAP][pl][2];	
				// Example: an access point seen in 10 scans, 2 of them OFF, with 3 LOW and 5
				// MEDIUM readings on one plane gives low 0.3 and medium 0.5, so sum is 0.8. After
				// dividing by sum, these become 0.375 and 0.625.
				s.low = loCount / fTotalCount;
				s.medium = meCount / fTotalCount;
				s.high = hiCount / fTotalCount;
				sum += s.low;
				sum += s.medium;
				sum += s.high;
				helpPlaneList[pl] = s;
			}
			
			TreeMap<Integer, RssiSpectrum> planeList = new TreeMap<Integer, RssiSpectrum>();
			// If sum is near zero, for example when every sighting was OFF, the access point is
			// left out of the table.
			if (sum >= 0.00000000000001f) {
				for (int pl = 0; pl < numPlanes; pl++) {
					RssiSpectrum s = helpPlaneList[pl];
					s.low = s.low / sum;
					s.medium = s.medium / sum; 
					s.high = s.high / sum;
					planeList.put(planes1[pl], s);
				}
				result.put(macAdr , planeList);
			}
		}
		// Every build overwrites the dump file.
		result.dump();
		return result;
	}

	/**
	 * Replaces any earlier table stored under the same MAC long value.
	 */
	public void put(MacAddress macAdr, TreeMap<Integer, RssiSpectrum> areas) {
		list.put(macAdr.getLongVal(), areas);
	}
	
	/**
	 * Returns the stored instance when one is found, so changing its fields changes the table;
	 * otherwise returns a new all-zero spectrum.
	 */
	public RssiSpectrum getProbability(MacAddress macAdr, Integer plane) {
		RssiSpectrum result;
		Long key = macAdr.getLongVal();
		if (!list.containsKey(key)) {
			result = new RssiSpectrum();
		}
		else {
			TreeMap<Integer , RssiSpectrum> areas = list.get(key);
			if (!areas.containsKey(plane)) {
				result = new RssiSpectrum();
			}
			else {
				result = areas.get(plane);
			}
		}
		return result;
	}

	/**
	 * An OFF strength reads the low share, the same as LOW. An unknown access point or plane gives
	 * 0.
	 */
	public float getProbability(MacAddress macAdr, Integer plane, int signalStrength) {
		float f = 0.0f;
		Long key = macAdr.getLongVal();
		if (list.containsKey(key)) {
			TreeMap<Integer , RssiSpectrum> areas = list.get(key);
			if (areas.containsKey(plane)) {
				RssiSpectrum r = areas.get(plane);
				int level = RssiSpectrum.roundToLevel(signalStrength);
				switch(level) {
				case RssiSpectrum.LOW:
				case RssiSpectrum.OFF:
					f = r.low;
					break;
				case RssiSpectrum.MEDIUM:
					f = r.medium;
					break;
				case RssiSpectrum.HIGH:
					f = r.high;
					break;
				}
			}
		}
		return f;
	}
	
	/**
	 * Creates the zalvolio and DUMP folders one level at a time before naming the file.
	 */
	private File makeFile() {
		File root = Environment.getExternalStorageDirectory();
		
		File zalvolio = new File(root, "zalvolio");
		if (!zalvolio.exists()) {
			zalvolio.mkdir();
		}
		
		File dumpDir = new File(zalvolio, "DUMP");
		if (!dumpDir.exists()) {
			dumpDir.mkdir();
		}
		
		return new File(dumpDir, "ApPlaneProbability.txt");
	}
	
	/**
	 * Replaces the file under zalvolio/DUMP on external storage. IO errors are ignored.
	 */
	public void dump() {
		BufferedWriter buf;
		File f = makeFile();
		try {
			buf = new BufferedWriter(new FileWriter(f));
			// Each access point gives a line with its long key, one "PLANE_n<LO=.. ME=.. HI=..
			// SUM=.." line per plane, then SumAP, which is about 1 after normalising, and a blank
			// line.
			for (Long macAdr: list.keySet()) {
				String strMacAdr = macAdr.toString();
				buf.append(strMacAdr + " ");
			
				TreeMap<Integer, RssiSpectrum> l = list.get(macAdr);
				Set<Integer> ss = l.keySet();
				buf.newLine();
				float sumAP = 0.0f;
				for (Integer plane: ss) {
					RssiSpectrum r = l.get(plane);
					buf.append("PLANE_" + plane.intValue());
					float sum = r.low + r.medium + r.high;
					sumAP += sum;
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
		} catch (IOException e) {
		}
	}
}
