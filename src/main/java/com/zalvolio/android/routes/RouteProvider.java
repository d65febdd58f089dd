/*
 * Calculates a route between two GPS positions over route map files cached per location, and
 * answers heading and point queries about the last route found. calcRouteAsync stores the
 * endpoints and listener and starts a worker thread. calculateRoute downloads the location's route
 * bundle while no maps are loaded, reads the map files and GPS reference from the cache directory,
 * snaps both endpoints to graph nodes and runs a shortest path search map by map. The finished
 * RouteBuilder is kept in route, which getAngleInDegreeAt and getRoutePoints read. Maps and the
 * GPS reference are loaded only while empty, so a later change of locationId does not reload them.
 */
package com.zalvolio.android.routes;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import routedefault.BinaryReader;
import routedefault.BundleDownloader;
import routedefault.BundleQuery2;
import routedefault.GpsReference;
import routedefault.LevelChange;
import routedefault.LevelPoint;
import routedefault.NodeHeap;
import routedefault.Point2F;
import routedefault.PointD;
import routedefault.RouteBuilder;
import routedefault.RouteCalcNotifier;
import routedefault.RouteCalcThread;
import routedefault.RouteEdge;
import routedefault.RouteMap;
import routedefault.RouteMapLink;
import routedefault.RouteNode;
import routedefault.RouteSegment;
import routedefault.RouteVertex;
import routedefault.SegmentSet;
import routedefault.SoapClient;

/** Provides a route calculation between two points.
 *  
 *  It downloads the route file bundle of the location
 *  and then loads the route map files.
 */
public final class RouteProvider {

    /**
     * Holds the RouteMap objects read from Map1, Map2 and so on, in file order; while it is empty,
     * calculateRoute downloads the bundle again.
     */
    private ArrayList routeMaps = new ArrayList();
    private File cacheDir;

    public final String apiKey;
    public final Activity activity; // for UI thread callback
    public int locationId;
    public PointD startPoint;
    public PointD destPoint;
    public IRouteProviderListener routeListener;

    /**
     * Set through the static setRouteCalculating and read through isRouteCalculating.
     */
    private boolean calculating = false;

    public RouteProvider(Activity activity, String apiKey) {
    	// The activity's cache directory is the root for the downloaded bundle and for the
    	// Location_<id>/Routes files.
    	cacheDir = activity.getCacheDir();
    	this.apiKey = apiKey;
    	this.activity = activity;
    }

	private GpsReference gpsRef;
	
	private Thread workerThread;
	
	/**
	 * Returns the node on the given floor closest to (x, y) among maps whose bounds contain the
	 * point, or null if none lies within 50 units, the starting value of minDistance. Equal
	 * distances pass the test, so a tie goes to the node visited later.
	 */
	private RouteVertex findNearestNode(float x, float y, float level, float tolerance) {
		
	    float minDistance = 50;
		RouteVertex nearest = null;

    	for (RouteMap routeMap : (ArrayList<RouteMap>) routeMaps) {
    		if (routeMap.getBounds().contains(x, y)) {
    			for (RouteVertex node : (ArrayList<RouteVertex>) routeMap.getNodes()) {
    				if (node.floor == level) {
    					float dist = SoapClient.distance(x, y, node.x, node.y); 
    					if (!(dist > minDistance)) {
    						minDistance = dist;
    						nearest = node;
    					}
    				}
    			}
    		}
    	}

    	return nearest;
	}
	
	/**
	 * Needs gpsRef loaded first; the floor is the point's type times 3, the same scaling
	 * getAngleInDegreeAt applies to its level.
	 */
	private LevelPoint toMapPoint(PointD gpsPoint) {
		Point2F mPoint = SoapClient.toPoint(gpsPoint, this.gpsRef); 
		return new LevelPoint(mPoint.x, mPoint.y, gpsPoint.type * 3);
	}
	
	public static void setRouteCalculating(RouteProvider provider, boolean value) {
		provider.calculating = value;
		// Every call posts a new RouteCalcNotifier to the UI thread, even when the value does not
		// change.
		provider.activity.runOnUiThread(new RouteCalcNotifier(provider));
	}

	public static boolean isRouteCalculating(RouteProvider provider) {
		return provider.calculating;
	}

	/**
	 * Reads Map1, Map2 and onward until the first missing number, then resolves every inter-map
	 * link. Returns true when maps were already loaded or at least one file read; a file that
	 * fails to read is closed and skipped, and the counter has already moved on.
	 */
	private boolean loadRouteMaps() {
		boolean result = true;
		if (routeMaps.size() == 0) {
			TreeMap mapsByVersion = new TreeMap();
			result = false;
			int i = 1;
	    	while (true) {
	    		File mapFile = new File(cacheDir, "Location_" + locationId + "/Routes/Map" + i);
	    		if (!mapFile.exists()) break;
	    		i++;
	    		BinaryReader file = new BinaryReader(mapFile);
	    		RouteMap routeMap = new RouteMap();
	    		if (!routeMap.read(file)) { file.close(); continue; }
	    		routeMaps.add(routeMap);
	    		// Maps are indexed by version so that a link can name its target map through
	    		// linkId; with duplicate versions only the later map is reachable.
	    		mapsByVersion.put( routeMap.getVersion(), routeMap);
	    		file.close();
	    		result = true;
	    	}
	    	for (RouteMap routeMap : (ArrayList<RouteMap>) routeMaps) {
	    		for (RouteMapLink l : (ArrayList<RouteMapLink>) routeMap.getLinks()) {
	    			// The from node of a link comes from its own map by id, and the to node from
	    			// the map whose version equals the link's linkId.
	    			l.setFrom((RouteVertex) routeMap.getNodesById().get(Integer.valueOf(l.getFromId())));
	    			l.setTo((RouteVertex) ((RouteMap) mapsByVersion.get(Integer.valueOf(l.getLinkId()))).getNodesById().get(Integer.valueOf(l.getToId())));
	    		}
	    	}
		}
		return result;
	}

	protected RouteBuilder route = null;

	/**
	 * Returns false at the first missing piece: no map files, no GPS reference, an unset endpoint,
	 * an endpoint with no node in range, or a destination the search never reaches. On success
	 * provider.route holds the new route.
	 */
	public static boolean calculateRoute(RouteProvider provider) {
		boolean result = false;

		if (provider.routeMaps.size() == 0) {
			BundleDownloader bundle = new BundleDownloader(provider.cacheDir);
			bundle.queries.add(new BundleQuery2("Routes", 1, provider.locationId));
			bundle.downloadBundles();
		}

		if (!provider.loadRouteMaps()) return false;
		if (!provider.loadGpsRef()) return false;
		if (provider.startPoint == null || provider.destPoint == null) return false;
		
   		LevelPoint start = provider.toMapPoint(provider.startPoint);
   		LevelPoint end = provider.toMapPoint(provider.destPoint);

   		float tolerance = 50F;

   		RouteVertex startNode = provider.findNearestNode(start.x, start.y, start.floor, tolerance);
		if (startNode == null) return false;
   		RouteVertex destNode = provider.findNearestNode(end.x, end.y, end.floor, tolerance);
		if (destNode == null) return false;

		// reset 

		for (RouteMap routeMap : (ArrayList<RouteMap>) provider.routeMaps) {
			routeMap.ready = false;
	    	for (RouteVertex node : (ArrayList<RouteVertex>) routeMap.getNodes()) {
	    		node.data = null;
	    		node.previous = null;
	    		node.rank = Float.POSITIVE_INFINITY;
	    	}
		}
		
		// Only the start's map begins ready; other maps are searched once a cross-map link lowers
		// one of their nodes.
		startNode.rank = 0;
		startNode.route.ready = true;
		boolean calculating;
		// Repeats until a full pass changes no linked node, so a map can be searched several times
		// as later improvements reach it.
		do {
			calculating = false;

			for (RouteMap routeMap : (ArrayList<RouteMap>) provider.routeMaps) {
				
				if (routeMap.ready) {
					routeMap.ready = false;
					// calc routemap
					NodeHeap heap = new NodeHeap();
					for (RouteVertex node : (ArrayList<RouteVertex>) routeMap.getNodes()) {
						heap.push(node);
					}
					while (heap.heap.size() != 0) {
						RouteVertex node = heap.pop();
						// Nodes leave the heap in rank order, so the first infinite rank means
						// every remaining node of this map is unreachable for now.
						if (node == null || node.rank == Float.POSITIVE_INFINITY) break;
						// shorten links from node
						for (RouteEdge link : (ArrayList<RouteEdge>) node.getLinks()) {
							RouteVertex linkTo = link.getTo();
							float newRank = link.getLength(); 
							// An edge of infinite length is skipped as impassable.
							if (newRank != Float.POSITIVE_INFINITY) {
								newRank += node.rank;
								if (linkTo.rank > newRank) {
									int nodeHandle = heap.heap.indexOf(linkTo);
									linkTo.rank = newRank;
									linkTo.previous = node;
									// The index is looked up before the rank changes and handed to
									// reposition so the heap can restore its order around the
									// lowered node.
									heap.reposition(nodeHandle);
								}
							}
						}
					}
					// propagate ranks across links to other route maps
					for (RouteMapLink link : (ArrayList<RouteMapLink>) routeMap.getLinks()) {
						// The 0.1 margin ignores gains of a tenth or less, which keeps the outer
						// loop from rerunning maps for tiny changes. Example: to.rank 10.05
						// against 5 + 5: 9.95 is not above 10, so nothing changes.
						if (link.getTo().rank - 0.1 > (link.getFrom().rank + link.getLength())) {
							link.getTo().rank = link.getFrom().rank + link.getLength() ;
							link.getTo().previous = link.getFrom();
							link.getTo().route.ready = true;
							calculating = true;
						}
					}
				}
			}
		} while (calculating);
		
		// did we found a link to destNode?
		if (destNode.rank == Float.POSITIVE_INFINITY) return false;
   		// make route
   		RouteBuilder route = new RouteBuilder(provider.getGpsRef());
   		float previousLevel = destNode.floor;
   		// Walks back from the destination and inserts at index 0, so the points run from start to
   		// destination. The start node breaks out before its properties are copied. A node is marked
   		// where the next node lies on another floor; the destination itself has no next node.
   		while(destNode != null) {
   			// previousLevel is the floor of the node that follows this one on the route; a node on
   			// floor 3 followed by floor 6 gets Up because 6 >= 3.
   			float currentLevel = destNode.floor;
   			LevelChange levelChange = (previousLevel == currentLevel) ? LevelChange.None : 
   				(previousLevel >= currentLevel) ? LevelChange.Up : LevelChange.Down;
   			RouteNode node = new RouteNode();
   			node.levelChange = levelChange;
   			node.x = destNode.x;
   			node.y = destNode.y;
   			node.floor = currentLevel;
   			route.points.add(0, node);
   			// Links the graph vertex to its route node; the reset of the next calculation clears
   			// it.
   			destNode.data = node;
			if (destNode.previous == null) break;
			for (Object s : destNode.getProperties().keySet()) {
				node.properties.put((String)s, (String) destNode.getProperties().get(s));
			}
			destNode = destNode.previous;
			previousLevel = currentLevel;
   		}

   		for (Object node : route.points) {
   		}
   		
   		// set segment lengths
   		float segmentLength = 0;
   		// Adds the straight-line distance between consecutive points only when both share a floor,
   		// storing the running total in elevation. Example: (0,0), (3,4), (3,4) on another floor,
   		// (6,8) on that floor give elevations 5, 5, 10 and totalLength 10.
   		for (int i=1; i<route.points.size(); i++) {
   			RouteNode from = (RouteNode) route.points.get(i-1);
   			RouteNode to = (RouteNode) route.points.get(i);
			if (from.floor == to.floor) {
				float dx = to.x - from.x;
				float dy = to.y - from.y;
				segmentLength += (float) Math.sqrt(dx*dx + dy*dy);
			}
			to.elevation = segmentLength;
   		}
		route.totalLength = segmentLength;
   		
		// interpolate segment values at nodes
   		for (RouteNode node : (ArrayList<RouteNode>) route.points) {
   			// Each point's speed comes from the route's segments, evaluated with the value 1000.
   			node.speed = route.getSegments().interpolate(node, 1000F);	
   		}
   		
   		// The field changes only after the route is fully built, so any earlier return leaves the
   		// previous route in place.
   		provider.route = route;
		result = true;
		return result;
	}

	/**
	 * Reads GPSRef.dat once and caches it; a missing or unreadable file leaves gpsRef null, so the
	 * next call tries again.
	 */
	private boolean loadGpsRef() {
		boolean result = true;
		if (gpsRef == null) {
			File refFile = new File(cacheDir, "Location_" + locationId + "/Routes/GPSRef.dat");
	    	if (!refFile.exists()) return false;
	    	BinaryReader file = new BinaryReader(refFile);
	    	gpsRef = new GpsReference();
	    	if (!gpsRef.read(file)) gpsRef = null;
	    	file.close();
	    	if (gpsRef == null) return false;
		}
		return result;
	}

	protected final GpsReference getGpsRef() {
		return gpsRef;
	}

	/**
	 * Returns true only when a new RouteCalcThread was started; a call that returns false leaves
	 * the endpoints and listener as they were.
	 */
	public final boolean calcRouteAsync(double startLatitude, double startLongitude, int startLevel, double destLatitude, double destLongitude, int destLevel, IRouteProviderListener routeProviderListener) {
		boolean result = false;
		// While workerThread is running, this returns false and starts nothing.
		if (workerThread == null || !workerThread.isAlive()) {
			routeListener = routeProviderListener;
			startPoint = new PointD(startLatitude, startLongitude, startLevel);
			destPoint = new PointD(destLatitude, destLongitude, destLevel);
			workerThread = new RouteCalcThread(this);
			workerThread.start();
			result = true;
		}
		return result;
	}

	/**
	 * Returns the direction in degrees, between -180 and 180, of the route segment nearest the
	 * position, pointing from the segment's end toward its start; 0 without a route, GPS reference
	 * or segment. Example: start (0,0), end (1,0) give delta (-1,0) and 180 degrees.
	 */
	public final double getAngleInDegreeAt(double latitude, double longitude, int level) {
		double result = 0;
		if (route == null) return result;
		if (gpsRef == null) return result;
		Point2F position = SoapClient.toPoint(new PointD(latitude, longitude), gpsRef);
		LevelPoint mapPoint = new LevelPoint(position.x, position.y, level * 3); 
		
		SegmentSet segments = route.getSegments();
		
		float minDistance = Float.POSITIVE_INFINITY;
		RouteSegment minSegment = null;
		for (RouteSegment segment : (ArrayList<RouteSegment>) segments.segments) {
			float distance = segment.distanceTo(mapPoint);
			// Equal distances go to the later segment.
			if (distance <= minDistance) {
				minDistance = distance;
				minSegment = segment;
			}
			segment.length();
		}
		if (minSegment == null) return 0;
		
		double deltaX = minSegment.start.x - minSegment.end.x;
		double deltaY = minSegment.start.y - minSegment.end.y;
		
		double angleRad = Math.atan2(deltaY, deltaX);
		return angleRad * 180 / Math.PI;
	}

	/**
	 * Returns null until a calculation has succeeded.
	 */
	public final synchronized RoutePoints getRoutePoints() {
		if (route == null) return null;
		return route.getRoutePoints();
	}
}
