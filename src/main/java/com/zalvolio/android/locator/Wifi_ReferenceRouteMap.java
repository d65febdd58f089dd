package com.zalvolio.android.locator;

import java.io.IOException;
import java.util.UUID;

/**
 * Die WifiPos Karte (Verbindungsstreecken etc.), die im Raum liegen
 */
class Wifi_ReferenceRouteMap implements ISerialize
{
	public final int OBJ_HASH_ID = MathLocator.GetHash("WifiReferenceRouteMap");
	public final short THIS_SERIALIZE_VERSION = 2;
	private UUID uid = new UUID(0, 0);

	/** das Verzeichnis der Collection - wird nicht mit serialisiert */
	public final String mapDir;

	/** die LocationID der Collection - wird nicht mit serialisiert */
	public final int locationID;

	/** Die Verbindungen */
	private Wifi_ReferenceRoute[] routes;

	/** mac Adressen-Helfer für Referenzpunkte mit den gleichen Adressen */
	private Wifi_MacAdrRouteHelper macAdrRouteHelper;

	/**
	 * Initialisierungskonstruktor
	 * 
	 * @param mapDir
	 *            das Verzeichnis der Collection
	 * @param locationID
	 *            die LocationID der Collection
	 */
	public Wifi_ReferenceRouteMap(String mapDir, int locationID)
	{
		this.mapDir = mapDir;
		this.locationID = locationID;
		this.routes = null;
		this.macAdrRouteHelper = new Wifi_MacAdrRouteHelper();
	}

	/**
	 * liefert die ID des Ortes
	 * 
	 * @return
	 */
	public int getLocationID()
	{
		return this.locationID;
	}

	/**
	 * liefert das Mac-Adressen-Calss
	 * 
	 * @return
	 */
	public Wifi_MacAdrRouteHelper getMacAdrRouteHelper()
	{
		return this.macAdrRouteHelper;
	}

	/**
	 * erstellt das MacAdrRoutehelper-Objekt
	 */
	public void createMacAdrRouteHelper()
	{
		// This must run after deserialize, because it builds from the routes read there; the
		// loader calls it right after reading.
		this.macAdrRouteHelper.create(routes);
	}

	/**
	 * Die UID der Karte
	 * 
	 * @return
	 */
	public UUID getUid()
	{
		return this.uid;
	}

	/**
	 * liefert die AnzahlRouten welche sich in der Map befinden
	 * 
	 * @return
	 */
	public synchronized int getRouteCount()
	{
		return this.routes == null ? 0 : this.routes.length;
	}

	/**
	 * liefert den Namen des Routenindex
	 * 
	 * @param index
	 *            Index der Route. Kann >= 0 und < RouteCount sein
	 * @return
	 */
	public synchronized String getRouteName(int index)
	{
		// A missing or out-of-range route gives an empty name rather than null. getRoute returns
		// null in the same cases.
		if (this.routes == null || index < 0)
			return "";
		if (index < this.routes.length)
			return this.routes[index].getRouteName();
		return "";
	}

	/**
	 * liefert die Route mit dem Index
	 * 
	 * @param index
	 * @return
	 */
	public synchronized Wifi_ReferenceRoute getRoute(int index)
	{
		if (this.routes == null || index < 0 || index >= this.routes.length)
			return null;
		return this.routes[index];
	}

	@Override
	public short getSerializeVersion()
	{
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public synchronized boolean serialize(Serializer ser)
	{
		return true;
	}

	@Override
	public synchronized boolean deserialize(Deserializer des)
	{
		try
		{
			// routes is cleared first, so a failed header check, an unknown version or a failed route
			// leaves getRouteCount at 0.
			this.routes = null;

			// Anfang mit dem "magic Byte"
			if (des.readAndTestObjectHashID(OBJ_HASH_ID))
			{
				// Version lesen
				short version = des.readShort();
				// Versions 1 and 2 are read the same way; any other version is rejected.
				switch (version)
				{
					case 2:
					case 1:
						this.uid = des.readUUID();
						int routeCount = des.readCount();
						this.routes = new Wifi_ReferenceRoute[routeCount];
						for (int i = 0; i < routeCount; i++)
						{
							Wifi_ReferenceRoute r = new Wifi_ReferenceRoute(this.mapDir, this.locationID);
							if (!r.deserialize(des))
							{
								this.routes = null;
								return false;
							}
							this.routes[i] = r;
						}
						break;
					default:
						// unbekannte Version
						return false;
				}
				return true;
			}
		} catch (IOException iOException)
		{
		}
		return false;
	}
}
