package com.allevan.wifi.map.route;

import com.allevan.data.Deserializer;
import com.allevan.data.Pos2D;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.math.GOinHash;
import com.allevan.wifi.base.WifiMeasureRecord;

import java.io.File;
import java.util.UUID;

/**
 * Objekt für eine Aufnahmeroute, enthält 
 *  - Pfad, Eigenschaft-Flags, Namen
 *  - die dazugehörenden Messdaten
 */
public class WifiRecordRoute implements ISerialize {

	public final short THIS_SERIALIZE_VERSION = 1;
	/**
	 * This is written before the version so a reader can reject data of another type.
	 */
	private static final int OBJ_HASH_ID = GOinHash.GetHash("WifiRecordRoute");

	/**
	 * This is needed to find the map directory when setMeasure deletes the old measure file.
	 */
	private final WifiRecordRouteMap parentRouteMap;

	/**
	 * alle WifiRoutenobjekte besitzen einen absolut 'eindeutigen' Namen
	 */
	public UUID uid;

	/**
	 * Kind der Route
	 */
	private RouteKind routeKind;

	/**
	 * liefert die Z-Dimension, die Koordinaten des Pfades sind pro WifiROute die
	 * selben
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
	 * die dazugehörende Scan-Daten für diese Route
	 */
	private WifiMeasureRecord measure;

	/**
	 * @param wifiRecordRouteMap
	 */
	public WifiRecordRoute(WifiRecordRouteMap wifiRecordRouteMap) {
		super();
		parentRouteMap = wifiRecordRouteMap;
		measure = null;
	}

	/**
	 * @return the routeKind
	 */
	public RouteKind getRouteKind() {
		return routeKind;
	}

	/**
	 * @return the coordZ
	 */
	public float getcoordZ() {
		return coordZ;
	}

	/**
	 * Z-Koordinate zuweisen
	 * 
	 * @param value
	 */
	public void setCoordZ(float value) {
		this.coordZ = value;
	}

	/**
	 * @return the routeName
	 */
	public String getRouteName() {
		return routeName;
	}

	/**
	 * @param value
	 */
	public void setRouteName(String value) {
		this.routeName = value;
	}

	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public synchronized boolean serialize(Serializer ser) {
		boolean bOk = true;

		// ID
		bOk &= ser.writeObjectHashID(OBJ_HASH_ID);

		// VERSION
		bOk &= ser.writeVersion(THIS_SERIALIZE_VERSION);

		// UUID dieser Route
		bOk &= ser.writeUUID(uid);

		// Kind der Route
		bOk &= ser.writeEnum(routeKind.getCode());

		// Höhe
		bOk &= ser.writeFloat(coordZ);

		// Name der Route
		bOk &= ser.writeUnicodeString(routeName);

		// Pfad
		int countPoints = 0;
		// A null path is written as a count of 0 followed by no points.
		if (path != null)
			countPoints = path.length;

		bOk &= ser.writeCount(countPoints);
		for (int i = 0; i < countPoints; i++) {
			bOk &= ser.writePoint(path[i]);
		}

		// The measure is written as a count of 0 or 1, then the measure itself if present, so a
		// reader knows whether one follows.
		int count = 0;
		if (measure != null)
			count = 1;
		
		bOk &= ser.writeCount(count);
		if (measure != null) {
			bOk &= measure.serialize(ser);
		}

		return bOk;
	}

	@Override
	public synchronized boolean deserialize(Deserializer des) {
		return true;
	}

	/**
	 * das zur Route gehörende Mess-Objekt zuweisen, die Datei des alten wird gelöscht
	 * 
	 * @param newMeasure
	 * @return
	 */
	public synchronized boolean setMeasure(WifiMeasureRecord newMeasure) {
		// The old measure's file is removed before newMeasure is stored, even when newMeasure is
		// null or the same object. Always returns true.
		String fileNameOldMeasure = null;
		if (measure != null) {
			fileNameOldMeasure = measure.getFileName();
		}
		
		if (fileNameOldMeasure != null ) {
			File workDir = parentRouteMap.getMapDirFile();
			File fDel = new File(workDir, fileNameOldMeasure);
			if(fDel.exists()) {
				fDel.delete();
			}
		}
		
		// neues Measure zuweisen
		measure = newMeasure;

		return true;
	}

	/**
	 * liefert das zur Route gehörige Measureobjekt
	 * @return
	 */
	public synchronized WifiMeasureRecord getMeasure() {
		return measure;
	}

}
