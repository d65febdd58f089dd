package com.allevan.wifi.map.route;

import com.allevan.data.Deserializer;
import com.allevan.data.Pos2D;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;
import com.allevan.math.GeoMath;
import com.allevan.wifi.base.WifiMeasureRef;
import com.allevan.wifi.base.WifiScan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Referenzroute mit Pfad und den dazugehörenden Messdaten
 */
public class WifiReferenceRoute implements ISerialize {
	
	public final short THIS_SERIALIZE_VERSION = 1;
	private static final int OBJ_HASH_ID = GOinHash.GetHash("WifiReferenceRoute");
	
	/**
	 * Verzeichnis der Map, unter der die Referenz-Route abgelegt ist
	 */
	private final String mapDir;
	/**
	 * This is passed on to the WifiMeasureRef created in deserialize.
	 */
	private final int locationID;
	
	/**
	 * alle WifiRoutenobjekte besitzen einen absolut 'eindeutigen' Namen
	 */
	public UUID uid;
	
	/**
	 * Kind der Route
	 */
	private RouteKind routeKind;
	
	/**
	 * liefert die Z-Dimension, die Koordinaten des Pfades sind pro WifiROute die selben
	 */
	private float coordZ;

	/**
	 * für jede Route gibt es einen individuellen Menschlichen Namen
	 */
	private String routeName;
	
	/**
	 * der dazugehörende Pfad in Weltkoordinaten
	 */
	private Pos2D[] path;
	
	/**
	 * referenz auf die dazugehörende Scan
	 */
	private WifiMeasureRef measureRef;
	/**
	 * @return the path
	 */
	public Pos2D[] getPath() {
		return path;
	}

	/**
	 * liefert das Kind der Route
	 * 
	 * @return
	 */
	public RouteKind getRouteKind() {
		return routeKind;
	}

	/**
	 * liefert die Z-Koordinate
	 * @return
	 */
	public float getcoordZ() {
		return coordZ;
	}
	
	/**
	 * @return the routeName
	 */
	public String getRouteName() {
		return routeName;
	}

	
	/**
	 * @param mapDir
	 * @param locationID
	 */
	public WifiReferenceRoute( String mapDir, int locationID) {
		super();
		this.mapDir = mapDir;
		this.locationID = locationID;
		measureRef = null;
	}

	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public synchronized boolean serialize(Serializer ser) {
		return false;
	}

	@Override
	public synchronized boolean deserialize(Deserializer des) {
		
		boolean bOk = false;
		try {
			
			//ID
			if (!des.readAndTestObjectHashID(OBJ_HASH_ID)) {
				GOinLog.d("WifiAccessPointInfo", "invalid SERID");
				return bOk;
			}

			//Version wird gelesen, aber nicht geprüft
			des.readVersion();
			
			//UUID dieser Route
			uid = des.readUUID();

			//Kind der Route
			routeKind = RouteKind.fromCode(des.readShort());
			
			//Höhe
			coordZ = des.readFloat();
			
			//der Name
			routeName = des.readUnicodeString();
			
			//Pfad
			int countPoints = des.readCount();
			
			

			// countPoints comes straight from the stream, and a count of 0 gives an empty path,
			// not null.
			path = new Pos2D[countPoints];
			for (int i = 0; i < countPoints; i++) {
				path[i] = des.readPoint();
			}
			
			//Measure Reference
			WifiMeasureRef measure = new WifiMeasureRef(mapDir, locationID);
			// The measure reference follows the path directly in the stream, so this read must
			// stay last.
			if (!measure.deserialize(des)) {
				return bOk;
			}
			measureRef = measure;
			
			// false is returned for a wrong hash ID or an IOException. Fields read before the
			// exception keep their new values.
			bOk =  true;
			
		} catch (IOException e) {
		}
		
		return bOk;
	}
	

	/**
	 * erzeugt aus den Scans der Messung Referenzpunkte entlang des Pfades,
	 * null wenn keine Messung vorhanden ist
	 * 
	 * @return
	 */
	public synchronized  ArrayList<WifiRefPoint> createRefPoints() {
		
		ArrayList<WifiRefPoint> resultRefPoints = new ArrayList<>();
		
		// A missing measure gives null, not an empty list. WifiMacAdrRouteHelper stores that null,
		// and getRefPointsOfNeededRoutesForScan skips it.
		if (measureRef == null) {
			resultRefPoints = null;
		} else {

			//an diesen Punkten werden die RefPoints plaziert
			WifiScan[] scans = measureRef.getScans();

			// With fewer than two scans, an empty list is returned.
			if ((scans != null) && (scans.length >= 2)) {
				
				int countScans = scans.length;
				
				// path must be non-null here. An empty path gives an empty list.
				int countPointsRoute = path.length;
				
				int numRefPoints = -1;
				
				final float lenghtRoute = GeoMath.getLength(path);
				
				//wenn keine Punkte enthalten sind, dann eine leere Liste zurückliefern
		
				if (countPointsRoute == 0) {
					
				} else
				if (countPointsRoute == 1) {
					//TODO was wenn nur ein Punkt vorhanden ist, probieren ob dasThema Scans+Länge auf einem Punkt funktioniert
					for (WifiScan scan : scans) {
						// With a single path point, every scan is placed on that same point.
						WifiRefPoint refPoint = createRefPoint(path[0], scan);
						resultRefPoints.add(refPoint);
					}
				} else {
					//Messwerte und Eckpunkte gleichverteilen
					float lengthRoutePart = lenghtRoute / countScans;
					
					//anhand der lenghtRoutePart eine geregelte verteilung
					
					ArrayList<Pos2D> interpolatedPoints = GeoMath.detail(path, lengthRoutePart);
					
					// The step length is the route length divided by the scan count, e.g. a 30 m
					// route with 3 scans gives 10. The i-th scan goes to the i-th point, and only
					// the smaller of the point and scan counts is used.
					numRefPoints = interpolatedPoints.size();
					
					for (int i = 0; i < numRefPoints; i++ ) {
						if (i < countScans) {
							//es müssen Scan vorhanden sein
							WifiRefPoint refPoint = createRefPoint(interpolatedPoints.get(i), scans[i]);
							
							resultRefPoints.add(refPoint);
						} else {
							//es sind keine scans mehr vorhanden
							break;
						}
					}
				}
			}
		}
		
		return resultRefPoints;
	}




	private WifiRefPoint createRefPoint(Pos2D pos, WifiScan simulatedScan) {
		// All points share the route's height coordZ.
		WifiRefPoint refPoint = new WifiRefPoint(pos.getX(),  pos.getY(), this.coordZ);
		// Every call creates a new random uid, so rebuilding refPoints never reproduces earlier
		// point IDs.
		refPoint.setUid(UUID.randomUUID());
		refPoint.setLinkedCalibRoute(this.uid);
		refPoint.setRefScan(simulatedScan);
		refPoint.setRefPointKind(this.routeKind);
		
		
		return refPoint;
	}

	/**
	 * liefert das zur Route gehörige Measureobjekt
	 * @return
	 */
	public synchronized WifiMeasureRef getMeasure() {
		return measureRef;
	}
}
