package com.allevan.wifi.map.route;

import com.allevan.data.MacAddress;
import com.allevan.wifi.base.ApPlaneProbability;
import com.allevan.wifi.base.WifiAccessPointInfo;
import com.allevan.wifi.base.WifiMeasureRef;
import com.allevan.wifi.base.WifiScan;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * WifiReferenceRoutes nach Ap-MacAddresses indiziert, um schnell mit einem
 * Scan die Calib Routen zu finden, die als nächstes eingelesen werden müssen.
 */
public class WifiMacAdrRouteHelper {
	

	/**
	 * für jede MacAdresse eine Liste der WifiReferenceRoutes, die diesen AP enthalten
	 */
	private TreeMap<MacAddress, ArrayList<WifiReferenceRoute>> calibRoutesByMacAdr = null;
	
	/**
	 * WifiReferenceRoutes, deren RefPoints schon berechnet wurden, nachdem sie anhand
	 * von MAC Adressen ermittelt worden sind.
	 */
	private TreeMap<UUID, WifiReferenceRoute> usedRoutesInRefPoints = new TreeMap<>();
	
	
	/**
	 * Ordnet den Calibrouten die WifiRefPoints zu.
	 * 
	 * WifiReferenceRoute ==> WifiRefPoints
	 */
	private TreeMap<UUID, ArrayList<WifiRefPoint>> refPointsByRoute;
	
	
	private ApPlaneProbability theApPlaneProbability;
	/**
	 * Liefert die aktuellen Daten über die Ap_s
	 * 
	 * @return
	 */
	public ApPlaneProbability getApPlaneProbability() {
		return theApPlaneProbability;
	}
	
	
	
	
	/**
	 * Invalidiert die Daten, Laden muss neu ausgeführt werden
	 */
	public void invalidate() {
		// Only the MAC index is dropped. loadNeededRoutesForScan and
		// getRefPointsOfNeededRoutesForScan read it without a null check, so create must run again
		// before they are used.
		calibRoutesByMacAdr = null;
	}
	
	/**
	 * Invalidiert die Daten und erzeugt erneut alle Datenstrukturen
	 */
	private void reset() {
		// All three maps are emptied together, so refPoints and load marks from an earlier route
		// set never outlive create.
		if (calibRoutesByMacAdr == null) {
			calibRoutesByMacAdr = new TreeMap<>();
		} else {
			calibRoutesByMacAdr.clear();
		}
		
		if (usedRoutesInRefPoints == null) {
			usedRoutesInRefPoints = new TreeMap<>();
		} else {
			usedRoutesInRefPoints.clear();
		}
		
		if (refPointsByRoute == null) {
			refPointsByRoute = new TreeMap<>();
		} else {
			refPointsByRoute.clear();
		}
		
		
	}
	
	/**
	 * neue Referenzrouten zuweisen, die Table wird neu erstellt.
	 * 
	 * @param routes
	 */
	public void create(WifiReferenceRoute[] routes) {
		
		// Starting from empty keeps a second create from adding routes twice to a MAC list.
		reset();
		
		int measCountNull = 0;
		
		if (routes != null) {
			for (WifiReferenceRoute route : routes) {
				// A route without a measure is indexed under no MAC, so no scan ever loads it.
				WifiMeasureRef measure = route.getMeasure();
	
				if (measure != null) {
					MacAddress[] macAdrList = measure.getContainingAPs();
					// The route is added to the list of every AP its measure contains, so one
					// route can sit under many MACs.
					for (MacAddress macAdr : macAdrList) {
						ArrayList<WifiReferenceRoute> list = calibRoutesByMacAdr.get(macAdr);
						if (list == null) {
							list = new ArrayList<>();
							calibRoutesByMacAdr.put(macAdr, list);
						}
						list.add(route);
					}
				} else {
					++measCountNull;
				}
			}
		}
	}
	
	/**
	 * Zum Scan gehörige Referenzrouten suchen und zuweisen
	 * 
	 * @param scan
	 * @return true, wenn zu einem AP des Scans Referenzrouten vorhanden sind
	 */
	public boolean loadNeededRoutesForScan(WifiScan scan) {
		
		boolean bOk = false;

		int alreadyLoaded = 0;
		int needLoad = 0;

		int maxRouteLoad = 100;
		
		// die Liste ist sortiert beginnend mit dem besten
		ArrayList<WifiAccessPointInfo> accessPointInfosSortedByRSSI = scan.getSortedAccessPointInfosByRSSIMaxFirst();

		// Only the strongest AP that has any reference route is used. The search stops there, and
		// true is returned even if all its routes were already loaded.
		if (accessPointInfosSortedByRSSI != null) {
			// nur der stärkste AP des Scans, zu dem Referenzrouten vorhanden sind, wird bearbeitet
			for (WifiAccessPointInfo api : accessPointInfosSortedByRSSI) {
				MacAddress macAdr = api.getMacAddress();
				if (calibRoutesByMacAdr.containsKey(macAdr)) {
					ArrayList<WifiReferenceRoute> calibList = calibRoutesByMacAdr.get(macAdr);
					//alle Routen bei denen die aktuelle MacAdresse enthalten ist
					for (WifiReferenceRoute route : calibList) {
						// A route that is already marked keeps its refPoints, and createRefPoints
						// is not called for it again.
						if (usedRoutesInRefPoints.containsKey(route.uid)) {
							++alreadyLoaded;
						} else {
							++needLoad;
							// Referenzpunkte aus der Referenzroute erzeugen
							addRefPointsOfRoute(route);
							// ausgeführte Routen bei der RefPoint-Erzeugung merken
							usedRoutesInRefPoints.put(route.uid, route);
							if (--maxRouteLoad < 1) {
								break;
							}
						}
					}
					bOk = true;
					break;
				}
			}	
		}
		
		return bOk;
	}
	

	/**
	 * erzeugt die Referenzpunkte aller bereits benutzten Routen erneut
	 * 
	 * @return
	 */
	public boolean loadAllRoutes() {
		// Always returns true.
		boolean bOk = false;
		
		// Only routes that a scan has already loaded are rebuilt. Each rebuild replaces the
		// route's list with new points that carry new random uids.
		for (WifiReferenceRoute route : usedRoutesInRefPoints.values()) {
			// Referenzpunkte aus der Referenzroute erzeugen
			addRefPointsOfRoute(route);
		}
		
		bOk = true;
		
		return bOk;
	}	
	
	/**
	 *	Erzeugt die RefePoints der Route
	 */
	public void addRefPointsOfRoute(WifiReferenceRoute route) {
		//die RefPoints für die Route
		ArrayList<WifiRefPoint> refPointsOfRoute = route.createRefPoints();
		//und der Coll zufügen
		refPointsByRoute.put(route.uid, refPointsOfRoute);
	}
	
	
	/**
	 * liefert die Referenzpunkte der Referenzrouten zum Scan
	 * 
	 * @param scan
	 * @return
	 */
	public ArrayList<WifiRefPoint> getRefPointsOfNeededRoutesForScan(WifiScan scan) {
		
		// Unlike loadNeededRoutesForScan, this uses routes of every AP in the scan. A route that
		// was never loaded has no entry and adds no points.
		ArrayList<WifiRefPoint> result = new ArrayList<>();
		
		// die Liste ist sortiert beginnend mit dem besten
		ArrayList<WifiAccessPointInfo> accessPointInfosSortedByRSSI = scan.getSortedAccessPointInfosByRSSIMaxFirst();

		if (accessPointInfosSortedByRSSI != null) {
			// nur eindeutige Routen-Refs sammeln
			// für alle APs des Scans
			Set<UUID> usedRoutes = new TreeSet<>();
			// The TreeSet keeps each route once when APs share it. It also yields routes in uid
			// order, so the result is grouped by route uid, not by signal strength.
			for (WifiAccessPointInfo api : accessPointInfosSortedByRSSI) {
				MacAddress macAdr = api.getMacAddress();
				if (calibRoutesByMacAdr.containsKey(macAdr)) {
					ArrayList<WifiReferenceRoute> calibList = calibRoutesByMacAdr.get(macAdr);
					//alle Routen bei denen die aktuelle MacAdresse enthalten ist
					for (WifiReferenceRoute route : calibList) {
						UUID routeUid = route.uid;
						if (!usedRoutes.contains(routeUid)) {
							usedRoutes.add(routeUid);
						}
					}
				}
			}
			
			
			int numRoutes = usedRoutes.size();
			int i = numRoutes / 2;
			//alle Route abgegrast
			for (UUID route : usedRoutes) {
				ArrayList<WifiRefPoint> list = refPointsByRoute.get(route);
				if (list != null) {
					result.addAll(list);
				}
			}
			
			final int size = result.size();
		}
		
		return result;
	}
	
	
	public Set<MacAddress> getAllMacAdresses() {
		// The returned set is a view of the index, so it changes when create clears and refills
		// the map.
		if (calibRoutesByMacAdr == null) {
			calibRoutesByMacAdr = new TreeMap<>();
		}
		
		return calibRoutesByMacAdr.keySet();
	}
	
}
