package com.allevan.wifi.map.route;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.location.service.LocationServiceBundleDataProvider;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Datenobjekt für Wifi-Aufnahmerouten
 */
public class WifiRecordRouteMap implements ISerialize {

	/**
	 * This is checked against the first value that deserialize reads.
	 */
	public final int OBJ_HASH_ID = GOinHash.GetHash("WifiReferenceRouteMap");
	public final short THIS_SERIALIZE_VERSION = 2;

	/**
	 * alle Map-Objekte besitzen einen absolut 'eindeutigen' Namen
	 */
	private UUID uid = new UUID(0, 0);


	/*
	 * Start der persistenten Daten
	 */

	/**
	 * Pfad, wo sich die Routen befinden
	 */
	public final String mapDir;

	
	/**
	 * Liste mit den in der Karte vorhandenen Aufnahmerouten
	 */
	private WifiRecordRoute[] routes;
	/*
	 * Ende der persistenten Daten
	 */

	/**
	 * @param mapDir
	 */
	public WifiRecordRouteMap(String mapDir) {
		super();

		this.mapDir = mapDir;

		routes = null;
	}

	/**
	 * liefert den File-Pfad zum Routenobjekt
	 * 
	 * @return
	 */
	public File getMapDirFile() {
		// The directory is resolved through LocationServiceBundleDataProvider on every call, not
		// stored here.
		return LocationServiceBundleDataProvider.getInstance().getMapDirFile(mapDir);
	}

	
	/**
	 * liefert die ID der Map
	 * 
	 * @return
	 */
	public UUID getUid() {
		return uid;
	}

	/**
	 * Anzahl der Routen übergeben
	 * 
	 * @return
	 */
	public synchronized int getRouteCount() {
		return (routes == null ? 0 : routes.length);
	}

	/**
	 * liefert den Namen der Route
	 * 
	 * @param index
	 * @return
	 */
	public synchronized String getRouteName(int index) {
		// With no routes or an index outside the range, an empty string is returned, not null.
		if ((routes == null) || (index < 0))
			return "";
		if (index >= routes.length)
			return "";

		return routes[index].getRouteName();
	}

	/**
	 * @param index
	 * @return
	 */
	public synchronized WifiRecordRoute getRoute(int index) {
		// Returns null for any index outside 0..count-1, and before routes are loaded.
		if ((routes == null) || (index < 0) || (index >= routes.length)) {
			return null;
		}

		return routes[index];
	}

	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	/**
	 * nicht implementiert
	 */
	@Override
	public synchronized boolean serialize(Serializer ser) {
		return false;
	}

	/**
	 * Lädt die Route-Dokumentendaten
	 */
	@Override
	public synchronized boolean deserialize(Deserializer des) {
		boolean bOk = true;

		// laden der Daten
		try {
			// routes is cleared first. After a wrong ID or version the map has no routes, and
			// after an IOException it may hold a partly filled array.
			if (bOk) {
				// Liste löschen
				routes = null;

				// ID
				if (!des.readAndTestObjectHashID(OBJ_HASH_ID)) {
					GOinLog.d("WifiMap", "invalid SERID");
					return false;
				}

				short ser_version = des.readShort();
				// Versions 1 and 2 are read the same way, and any other version fails.
				switch (ser_version) {
				case 2:
				case 1:
					break;

				default:
					GOinLog.d("WifiMap", "invalid SERID");
					return false;
				}

				// UUID dieser Map
				uid = des.readUUID();

				//Routenobjekte einlesen
				int count = des.readCount();
				routes = new WifiRecordRoute[count];
				for (int i = 0; i < count; i++) {
					// Each route gets this map as parent so that setMeasure can find the map
					// directory.
					WifiRecordRoute r = new WifiRecordRoute(this);
					r.deserialize(des);
					routes[i] = r;
				}
			}
		} catch (IOException e) {
			bOk = false;
		}

		return bOk;
	}

}
