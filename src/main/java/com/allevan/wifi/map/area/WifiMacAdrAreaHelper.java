package com.allevan.wifi.map.area;

import com.allevan.data.MacAddress;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiMeasureRef;
import com.allevan.wifi.base.WifiScan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Indexes reference areas by the access points their measures contain. Call create() before any
 * lookup; until then only refAreasByMacAdr exists and the other collections are null.
 */
public class WifiMacAdrAreaHelper {
	/**
	 * enables building the probability and correlation tables in create()
	 */
	private boolean useProbabilities = false;

	/** map of reference areas containing a given access point (mac address) */
	private TreeMap<MacAddress, ArrayList<WifiResultArea>> refAreasByMacAdr;
	/** list of areas */
	private ArrayList<WifiResultArea> wifiResultAreas;
	/** map from mac address to ssid */
	private TreeMap<MacAddress, String> ssidsByMacAdr;
	/** all access points */
	private TreeSet<MacAddress> allMacAdr;
	private ApAreaProbability theApAreaProbability;
	private AreaApPlaneProbability theAreaApPlaneProbability;
	private TreeMap<UUID, ApToApCorrelation> theAreaApToApCorr;

	public WifiMacAdrAreaHelper() {
		useProbabilities = false;
		refAreasByMacAdr = new TreeMap<MacAddress, ArrayList<WifiResultArea>>();
	}

	public void invalidate() {

	}

	private void reset() {
		refAreasByMacAdr = new TreeMap<MacAddress, ArrayList<WifiResultArea>>();
		wifiResultAreas = new ArrayList<WifiResultArea>();
		ssidsByMacAdr = new TreeMap<MacAddress, String>();
		allMacAdr = new TreeSet<MacAddress>();
		theAreaApToApCorr = new TreeMap<UUID, ApToApCorrelation>();
	}

	/**
	 * builds the mapping from access points to areas and, if enabled, the
	 * ap<->area probabilities, ap<->ap correlations and ap<->plane
	 * probabilities
	 * 
	 * @param refAreas
	 */
	public void create(WifiReferenceArea[] refAreas) {
		// Replaces every collection, so a repeated create() starts empty instead of adding to the
		// previous result.
		reset();
		// Created on every call; it stays empty while useProbabilities is false.
		theApAreaProbability = new ApAreaProbability();
		for (WifiReferenceArea referenceArea : refAreas) {
			WifiResultArea area = new WifiResultArea(referenceArea);

			if (useProbabilities) {
				theApAreaProbability.setAreaNameAndPlane(
						referenceArea.getUid(), referenceArea.getAreaName(),
						(int) referenceArea.getPolygon().z);
			}
			wifiResultAreas.add(area);
			MacAddress[] macAdrList = area.getUsedMacAdr();
			for (MacAddress macAdr : macAdrList) {
				allMacAdr.add(macAdr);
				// get ap<->area list
				ArrayList<WifiResultArea> list = this.refAreasByMacAdr
						.get(macAdr);
				// The first area seen for an address creates its list; areas are appended in the
				// order of refAreas.
				if (list == null) {
					list = new ArrayList<WifiResultArea>();
					this.refAreasByMacAdr.put(macAdr, list);
				}
				list.add(area);
			}
		}

		// second pass: ensures each held result area is in the lists of its access points
		for (WifiResultArea area2 : wifiResultAreas) {
			MacAddress[] macAdrList2 = area2.getUsedMacAdr();
			for (MacAddress macAdr2 : macAdrList2) {
				allMacAdr.add(macAdr2);
				// get ap<->area list
				ArrayList<WifiResultArea> list = this.refAreasByMacAdr
						.get(macAdr2);
				if (list == null) {
					list = new ArrayList<WifiResultArea>();
					this.refAreasByMacAdr.put(macAdr2, list);
				}
				if (!list.contains(area2)) {
					list.add(area2);
				}
			}
		}

		if (useProbabilities) {
			// ap to area (used to enhance the area probabilities by the results
			// of a scan)
			for (MacAddress macAdr3 : allMacAdr) {
				// Sums low+medium+high over all areas. For example, area A (1,0,1) and area B
				// (0,2,0) give 4, so A becomes (0.25,0,0.25) and B becomes (0,0.5,0).
				float sumPerMacAdr = 0.0f;
				TreeMap<UUID, AreaRssiSpectrum> help = new TreeMap<UUID, AreaRssiSpectrum>();
				for (WifiReferenceArea area3 : refAreas) {
					AreaRssiSpectrum rel = ApAreaProbability
							.apToAreaRelation(macAdr3, area3);
					sumPerMacAdr += rel.low;// normalize: sum ap<->area
											// probabilities = 1
					sumPerMacAdr += rel.medium;// normalize: sum ap<->area
												// probabilities = 1
					sumPerMacAdr += rel.high;// normalize: sum ap<->area
												// probabilities = 1
					help.put(area3.getUid(), rel);
				}
				// skip access points without a relation to any area
				if (sumPerMacAdr > 0.00001f) {
					// The threshold also keeps the divisor of the division below away from zero.
					TreeMap<UUID, AreaRssiSpectrum> areas = new TreeMap<UUID, AreaRssiSpectrum>();
					for (UUID id : help.keySet()) {
						AreaRssiSpectrum sp = help.get(id);
						// This divides the spectrum objects held in help in place; areas stores
						// those same objects.
						sp.low /= sumPerMacAdr;
						sp.medium /= sumPerMacAdr;
						sp.high /= sumPerMacAdr;
						areas.put(id, sp);
					}
					theApAreaProbability.put(macAdr3, areas);
				}
			}
		}

		if (useProbabilities) {
			for (WifiReferenceArea referenceArea4 : refAreas) {
				WifiResultArea area4 = new WifiResultArea(referenceArea4);
				UUID areaId = area4.getUid();
				theAreaApToApCorr.put(areaId, new ApToApCorrelation(
						referenceArea4));
			}
		}
		if (useProbabilities) {
			theAreaApPlaneProbability = AreaApPlaneProbability
					.createAreaApToPlaneRelation(refAreas, allMacAdr);
		} else {
			// Without probabilities an empty instance is set, so the getter does not return null
			// after create().
			theAreaApPlaneProbability = new AreaApPlaneProbability();
		}
	}

	/**
	 * scans Access Point infos in the order of their strength and collects the
	 * ssids of the areas belonging to the strongest known access point
	 * 
	 * @param scan
	 */
	public boolean loadNeededAreasForScan(WifiScan scan) {
		int alreadyLoaded = 0;
		// use only References for access points in the scan.. sorted by rssi
		ArrayList<WifiAccessPointInfo> accessPointInfosSortedByRSSI = scan
				.getSortedAccessPointInfosByRSSIMaxFirst();
		// A scan without a sorted list counts as having no known access point.
		if (accessPointInfosSortedByRSSI == null) {
			return false;
		}
		// Only the strongest access point known to some area is handled; the method returns true
		// right after it and weaker ones are never examined.
		for (WifiAccessPointInfo api : accessPointInfosSortedByRSSI) {
			MacAddress macAdr = api.getMacAddress();
			if (this.refAreasByMacAdr.containsKey(macAdr)) {
				ArrayList<WifiResultArea> wifiResultAreas = this.refAreasByMacAdr
						.get(macAdr);
				for (WifiResultArea wifiResultArea : wifiResultAreas) {
					WifiMeasureRef measure = wifiResultArea.wifiReferenceArea.getMeasure();
					// SSIDs are collected only from measures that are not loaded yet.
					if (measure.isLoaded()) {
						alreadyLoaded++;
					} else
					{
						measure.getScans();
						for (WifiScan refScan : measure.getScans())
							for (WifiAccessPointInfo apInfo : refScan
									.getAccessPointInfos()) {
								// The first SSID stored for an address is kept; later scans do not
								// overwrite it.
								if (this.ssidsByMacAdr.containsKey(apInfo
										.getMacAddress()) == false) {
									String ssid = measure.getHashToSsid().get(
											apInfo.getSsidHash());
									this.ssidsByMacAdr.put(
											apInfo.getMacAddress(), ssid);
								}
							}
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * reference area list
	 */
	public ArrayList<WifiResultArea> getWifiResultAreas() {
		// Created lazily, so callers get an empty list instead of null before create().
		if (this.wifiResultAreas == null) {
			this.wifiResultAreas = new ArrayList<WifiResultArea>();
		}
		return wifiResultAreas;
	}

	/**
	 * map from mac address to SSID
	 */
	public TreeMap<MacAddress, String> getSsidsByMacAdr() {
		if (this.ssidsByMacAdr == null) {
			this.ssidsByMacAdr = new TreeMap<MacAddress, String>();
		}
		return ssidsByMacAdr;
	}

	/**
	 * projection areas onto access points and their signal spectrum
	 * 
	 * @return
	 */
	public ApAreaProbability getApAreaProbability() {
		// Null until create() has run.
		return this.theApAreaProbability;
	}

	/**
	 * projection areas onto a plane and access points
	 * 
	 * @return
	 */
	public AreaApPlaneProbability getAreaApPlaneProbability() {
		return this.theAreaApPlaneProbability;
	}

	// ap<->ap correlation of an area, null if unknown
	public ApToApCorrelation getApToApCorrelation(UUID area) {
		// Requires create() to have run, because theAreaApToApCorr is null before that.
		if (this.theAreaApToApCorr.containsKey(area))
			return this.theAreaApToApCorr.get(area);
		else
			return null;
	}

	/**
	 * all access points stored in reference areas
	 * 
	 * @return
	 */
	public Set<MacAddress> getAllMacAdresses() {
		if (this.refAreasByMacAdr == null) {
			this.refAreasByMacAdr = new TreeMap<MacAddress, ArrayList<WifiResultArea>>();
		}
		if (this.allMacAdr == null) {
			this.allMacAdr = new TreeSet<MacAddress>();
		}
		// Returns the live set, so changes made by the caller also change this helper.
		return this.allMacAdr;
	}
}
