package com.zalvolio.android.locator;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * 
 *         Maps the MAC addresses of access points to the reference routes
 *         whose measurements contain them, and loads the reference points of
 *         the routes needed for a given scan.
 */

class Wifi_MacAdrRouteHelper {

	public Wifi_MacAdrRouteHelper() {
		super();
		calibRoutesByMacAdr = null;
		usedRoutesInRefPoints = new TreeMap<UUID, Wifi_ReferenceRoute>();

	}
	
	/**
	 * Drops the MAC address to route mapping.
	 */
	public void invalidate() {
		calibRoutesByMacAdr = null;	
	}

	/**
	 * Creates each map on first use and empties it otherwise, so every create() starts from
	 * nothing and no reference points from an earlier call remain.
	 */
	private void reset() {
		if (calibRoutesByMacAdr == null) {
			calibRoutesByMacAdr = new TreeMap<Wifi_MacAddress, ArrayList<Wifi_ReferenceRoute>>();
		} else {
			calibRoutesByMacAdr.clear();
		}
		
		if (usedRoutesInRefPoints == null) {
			usedRoutesInRefPoints = new TreeMap<UUID, Wifi_ReferenceRoute>();
		} else {
			usedRoutesInRefPoints.clear();
		}
		
		if (refPointsByRoute == null) {
			refPointsByRoute = new TreeMap<UUID, ArrayList<Wifi_RefPoint>>();
		} else {
			refPointsByRoute.clear();
		}
		
	}

	/**
	 * Builds the mapping from each contained access point's MAC address to the
	 * reference routes whose measure contains it, and stores the MAC addresses
	 * for the active location in the database.
	 * 
	 * @param referenceRoutes
	 *            the reference routes to map
	 */

	public void create(Wifi_ReferenceRoute[] referenceRoutes) {
		// With a null array all three maps stay empty and nothing is written to the database.
		reset();
		int measCountNull = 0;
		if (referenceRoutes != null) {
			for (Wifi_ReferenceRoute route : referenceRoutes) {
				Wifi_MeasureRef measure = route.getMeasure();
				if (measure != null) {
					Wifi_MacAddress[] macAdrList = measure
							.getContainingAPs();
					// A route is added to the list of every address its measure contains, so one
					// route can sit under many MAC addresses.
					for (Wifi_MacAddress macAdr : macAdrList) {
						ArrayList<Wifi_ReferenceRoute> list = calibRoutesByMacAdr
								.get(macAdr);
						if (list == null) {
							list = new ArrayList<Wifi_ReferenceRoute>();
							calibRoutesByMacAdr.put(macAdr, list);
						}
						list.add(route);
					}
				} else {
					// the route has no measure
					measCountNull++;
				}
			}
			
			try {
				DatabaseHelper db = GlobalDataLocator.getInstance().getDB();
				int locationID = GlobalDataLocator.getInstance().getActiveLocationID();
				// Only a positive location ID is stored; any exception from the database step is
				// ignored and the mapping built above is kept.
				if (locationID > 0) {
					db.fillLocation(locationID, getAllMacAdresses());
				}
			} catch (Exception err) {
			}
		} 
	}
	
	/**
	 * Loads the reference points of the routes belonging to the strongest
	 * access point of the scan that is known to the mapping.
	 */
	public boolean loadNeededRoutesForScan(Wifi_Scan scan) {
		boolean result = false;

		int alreadyLoaded = 0;
		int needLoad = 0;
		int maxRouteLoad = 100;
		
		ArrayList<Wifi_AccessPointInfo> accessPointInfosSortedByRSSI = scan.getSortedAccessPointInfosByRSSIMaxFirst();
		if (accessPointInfosSortedByRSSI != null) {
			// Only the strongest mapped access point is used: the method returns true after its
			// route list, and false if no scan address is mapped.
			for (Wifi_AccessPointInfo api : accessPointInfosSortedByRSSI) {
				Wifi_MacAddress macAdr = api.getMacAddress();
				if (calibRoutesByMacAdr.containsKey(macAdr)) {
					ArrayList<Wifi_ReferenceRoute> calibList = calibRoutesByMacAdr
							.get(macAdr);
					for (Wifi_ReferenceRoute route : calibList) {
						// Routes loaded earlier keep their reference points; only new routes are
						// built through createRefPoints.
						if (usedRoutesInRefPoints.containsKey(route.uid)) {
							alreadyLoaded++;
						} else {
							needLoad++;
							addRefPointsOfRoute(route);
							usedRoutesInRefPoints.put(route.uid, route);
							if (--maxRouteLoad < 1) {
								return true;
								
							}
						}
					}
					return true;
				}
			}
		}

		return result;
	}
	
	/**
	 * Rebuilds the reference points of every route loaded so far and always returns true.
	 */
	public boolean loadAllRoutes() {
		for (Wifi_ReferenceRoute route : usedRoutesInRefPoints.values()) {
			addRefPointsOfRoute(route);
		}
		return true;
	}

	private TreeMap<Wifi_MacAddress, ArrayList<Wifi_ReferenceRoute>> calibRoutesByMacAdr = null;
	
	private TreeMap<UUID, Wifi_ReferenceRoute> usedRoutesInRefPoints;
	

	/**
	 * Replaces any reference points stored earlier under the same route UID.
	 */
	public void addRefPointsOfRoute(Wifi_ReferenceRoute route) {
		ArrayList<Wifi_RefPoint> refPointsOfRoute = route
				.createRefPoints();
		refPointsByRoute.put(route.uid, refPointsOfRoute);
	}
	
	private TreeMap<UUID, ArrayList<Wifi_RefPoint>> refPointsByRoute;

	
	public ArrayList<Wifi_RefPoint> getRefPointsOfNeededRoutesForScan(Wifi_Scan theScan) {
		ArrayList<Wifi_RefPoint> result = new ArrayList<Wifi_RefPoint>();
		
		ArrayList<Wifi_AccessPointInfo> accessPointInfosSortedByRSSI = theScan.getSortedAccessPointInfosByRSSIMaxFirst();
		if (accessPointInfosSortedByRSSI != null) {
			// A sorted set keeps each route once when several scan addresses map to it; points
			// come out in UID order, not signal order.
			Set<UUID> usedRoutes = new TreeSet<UUID>();
			for (Wifi_AccessPointInfo api : accessPointInfosSortedByRSSI) {
				Wifi_MacAddress macAdr = api.getMacAddress();
				if (calibRoutesByMacAdr.containsKey(macAdr)) {
					ArrayList<Wifi_ReferenceRoute> calibList = calibRoutesByMacAdr.get(macAdr);
					for (Wifi_ReferenceRoute route : calibList) {
						UUID routeUid = route.uid;
						if (!usedRoutes.contains(routeUid)) {
							usedRoutes.add(routeUid);
						}
					}
				}
			}
			for (UUID route : usedRoutes) {
				// Routes not loaded yet have no entry and add nothing.
				ArrayList<Wifi_RefPoint> list = refPointsByRoute.get(route);
				if (list != null) {
					result.addAll(list);
				}
			}
			result.size();
		}
		return result;
	}
	
	/**
	 * Returns the map's live key view, so it follows later create() calls; after invalidate() an
	 * empty map is created here.
	 */
	public Set<Wifi_MacAddress> getAllMacAdresses() {
		if (calibRoutesByMacAdr == null) {
			calibRoutesByMacAdr = new TreeMap<Wifi_MacAddress, ArrayList<Wifi_ReferenceRoute>>();
		}
		return calibRoutesByMacAdr.keySet();
	}
	
}
