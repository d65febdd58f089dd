package com.zalvolio.android.locator;

import java.io.File;

/**
 * lädt eine Signalmap asynchron
 * 
 */
class Wifi_RefRouteMapLoader extends Wifi_RefMapLoader
{
	private final boolean USE_WIFI_POSITION = true;

	/**
	 * This holds the location to load once the running load ends. 0 means none, which is why only
	 * positive IDs are started from startLoad.
	 */
	private int pendingLocation;
	private Wifi_ReferenceRouteMap map;

	/**
	 * lad- und Kontrollklasse
	 * 
	 * @param mapDirName
	 *            das Verzeichnis
	 */
	public Wifi_RefRouteMapLoader(String mapDirName)
	{
		super(mapDirName);
		pendingLocation = 0;
		map = null;
	}

	/**
	 * startet das laden der map
	 * 
	 * @param locationID
	 *            die ID des Ortes, wo die karte stehen soll
	 */
	private synchronized boolean startLoad(int locationID)
	{
		this.locationId = locationID;
		Deserializer des = null;
		try
		{
			File locDir = FileDirs.getInstance().getLocationDir(locationID);
			File mapDir = new File(locDir, this.mapDirName);

			des = new Deserializer(new File(mapDir, "WifiMap.dat"));

			if (des.isInitOk())
			{
				map = new Wifi_ReferenceRouteMap(this.mapDirName, locationID);
				map.deserialize(des);
				des.close();
				map.createMacAdrRouteHelper();

				// geladen
				this.loadState = 3;
				// A location requested during this load is started now. The state goes back to 2,
				// so getMap returns null until that load ends.
				if (this.pendingLocation > 0)
				{
					new LoaderThread(pendingLocation).start();
					pendingLocation = 0;
					// lädt
					this.loadState = 2;
				}
				return true;
			}
			des.close();
		} catch (Exception e)
		{
			if (des != null)
				des.close();
		}
		// A missing file, a failed init or any exception drops the map and sets the state to 1, so
		// a later loadMap starts a new attempt. A location requested during this load is started now.
		map = null;
		// nicht geladen
		this.loadState = 1;
		if (this.pendingLocation > 0)
		{
			new LoaderThread(pendingLocation).start();
			pendingLocation = 0;
			// lädt
			this.loadState = 2;
		}
		return false;
	}

	/**
	 * 
	 * startet das laden der map
	 * 
	 * @param newLocationId
	 *            die ID des Ortes, wo die karte stehen soll
	 */
	public synchronized void loadMap(int newLocationId)
	{
		// For the same location, a load starts only from the not-loaded state. A running or
		// finished load is left alone.
		if (this.locationId == newLocationId)
		{
			switch (this.loadState)
			{
				case 1: // nicht geladen
					new LoaderThread(newLocationId).start();
					this.loadState = 2;
					break;
				default:
					break;
			}
		} else
		{
			switch (this.loadState)
			{
				case 1: // nicht geladen
					new LoaderThread(newLocationId).start();
					this.loadState = 2;
					break;
				case 2: // lädt gerade
					// While a load runs, only the latest request is kept; an earlier pending ID is
					// overwritten.
					pendingLocation = newLocationId;
					break;
				case 3: // geladen
					new LoaderThread(newLocationId).start();
					this.loadState = 2;
					break;
				default:
					break;
			}
		}

	}

	/**
	 * liefert die karte. Wenn null ist keine karte vorhanden
	 * 
	 * @return
	 */
	public synchronized Wifi_ReferenceRouteMap getMap()
	{
		Wifi_ReferenceRouteMap map = null;
		switch (this.loadState)
		{
			case 3: // geladen
				map = this.map;
				break;
			default:
				break;
		}
		return map;
	}

	// -------------------------------------------------------------------------

	/**
	 * 
	 * Lade-Thread, wenn gestartet dann wird the Karte geladen
	 * 
	 */
	private class LoaderThread extends Thread
	{
		int locationId = -1;

		public LoaderThread(int locationId)
		{
			super("RefMapRouteLoaderThread");
			this.locationId = locationId;
		}

		@Override
		public void run()
		{
			// This runs on its own thread. startLoad is synchronized, so loadMap and getMap wait
			// until the file has been read.
			startLoad(locationId);
		}
	}
}
