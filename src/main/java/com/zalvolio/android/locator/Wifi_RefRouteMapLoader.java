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
				this.loadState = LOAD_STATE_DONE;
				// A location requested during this load is started now. The state goes back to
				// LOAD_STATE_WORKING, so getMap returns null until that load ends.
				if (this.pendingLocation > 0)
				{
					new LoaderThread(pendingLocation).start();
					pendingLocation = 0;
					// lädt
					this.loadState = LOAD_STATE_WORKING;
				}
				return true;
			}
			des.close();
		} catch (Exception e)
		{
			if (des != null)
				des.close();
		}
		// A missing file, a failed init or any exception drops the map and sets the state to
		// LOAD_STATE_NEED_LOAD, so a later loadMap starts a new attempt. A location requested during
		// this load is started now.
		map = null;
		// nicht geladen
		this.loadState = LOAD_STATE_NEED_LOAD;
		if (this.pendingLocation > 0)
		{
			new LoaderThread(pendingLocation).start();
			pendingLocation = 0;
			// lädt
			this.loadState = LOAD_STATE_WORKING;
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
				case LOAD_STATE_NEED_LOAD: // nicht geladen
					new LoaderThread(newLocationId).start();
					this.loadState = LOAD_STATE_WORKING;
					break;
				default:
					break;
			}
		} else
		{
			switch (this.loadState)
			{
				case LOAD_STATE_NEED_LOAD: // nicht geladen
					new LoaderThread(newLocationId).start();
					this.loadState = LOAD_STATE_WORKING;
					break;
				case LOAD_STATE_WORKING: // lädt gerade
					// While a load runs, only the latest request is kept; an earlier pending ID is
					// overwritten.
					pendingLocation = newLocationId;
					break;
				case LOAD_STATE_DONE: // geladen
					new LoaderThread(newLocationId).start();
					this.loadState = LOAD_STATE_WORKING;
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
			case LOAD_STATE_DONE: // geladen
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
