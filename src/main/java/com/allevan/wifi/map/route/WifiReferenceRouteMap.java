package com.allevan.wifi.map.route;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.io.IOException;
import java.util.UUID;

/**
 * Objekt für die Referenz-Routen einer Map
 * 
 * SerAbhängigkeiten: 
 *  WifiReferenceRouteMap
 *    |- WifiReferenceRoute
 *       |- WifiMeasureRef (Position und Messdaten)
 * 
 */
public class WifiReferenceRouteMap implements ISerialize{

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
	 * ID der Location, wo die Messungen gemacht wurden
	 */
	public final int locationID;
	
	/**
	 * Liste mit den in der Karte vorhandenen Referenzrouten
	 */
	private WifiReferenceRoute[] routes;

	/**
	 * verwaltet die in der RefMap vorhandenen MAC-Daten
	 */
	private WifiMacAdrRouteHelper macAdrRouteHelper;
	/*
	 * Ende der persistenten Daten
	 */

	
	/**
	 * @param mapDir
	 * @param locationID 
	 */
	public WifiReferenceRouteMap(String mapDir, int locationID ) {
		super();
		
		this.mapDir = mapDir;
		this.locationID = locationID;

		// The helper exists from construction on and is never replaced, so getMacAdrRouteHelper
		// never returns null.
		routes = null;
		//helper um nach Routen und MACs zu suchen
		macAdrRouteHelper = new WifiMacAdrRouteHelper();
	}

	
	/**
	 * liefert die ID des zugehörenden Orts
	 * 
	 * @return
	 */
	public int getLocationID() {
		return locationID;
	}
	

	/**
	 * liefert das Hilfsobjekt, das die Mac-Adressen verwaltet
	 * @return
	 */
	public WifiMacAdrRouteHelper getMacAdrRouteHelper() {
		return macAdrRouteHelper;
	}

	/**
	 * erzeugt die Referenztabelle der MAC-Adressen neu
	 */
	public void createMacAdrRouteHelper() {
		// This must run after deserialize. Before that, routes is null and the index stays empty.
		macAdrRouteHelper.create(routes);
	};
	
	
	/**
	 * liefert die ID der MAP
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
		if ((routes == null) || (index < 0))
			return "";
		if (index >= routes.length)
			return "";

		return routes[index].getRouteName();
	}

	/** liefert die Route zum Index
	 * @param index
	 * @return
	 */
	public synchronized WifiReferenceRoute getRoute(int index) {
		if ((routes == null) || (index < 0) || (index >= routes.length)) {
			return null;
		}

		return routes[index];
	}

	
	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public synchronized boolean serialize(Serializer ser) {
		// Writes nothing and always reports success.
		return true;
	}

	@Override
	public synchronized boolean deserialize(Deserializer des) {
		boolean bOk = true;

		// laden der Daten
		try {
			// routes is cleared first. After a wrong ID, version or route the map has no routes.
			if (bOk) {
				// Liste löschen
				routes = null;

				// ID
				if (!des.readAndTestObjectHashID(OBJ_HASH_ID)) {
					GOinLog.d("WifiMap", "invalid SERID");
					return false;
				}

				short ser_version = des.readShort();
				// Versions 1 and 2 share one layout. Any other version fails without reading
				// further.
				switch(ser_version) {
				case 1:
				case 2:
				break;
				
				default:
					GOinLog.d("WifiMap", "invalid SERID");
					return false;
				}
				
				// UUID dieser Map
				uid = des.readUUID();

				//Routenobjekte einlesen
				int count = des.readCount();
				// The MAC index is not rebuilt here, so call createMacAdrRouteHelper afterwards.
				routes = new WifiReferenceRoute[count];
				for (int i=0; i < count; i++) {
					// Every route gets the map's directory and location ID for its measure
					// reference.
					WifiReferenceRoute r = new WifiReferenceRoute(mapDir, locationID);
					if (!r.deserialize(des)) {
						routes = null;
						return false;
					}
					routes[i] = r;
				}
			}
		} catch (IOException e) {
			bOk = false;
		}

		return bOk;
	}




}
