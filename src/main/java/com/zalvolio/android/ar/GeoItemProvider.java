/*
 * Loads geo items of one kind for a map rectangle on a low-priority background thread. start
 * records the rectangle and zoom and launches the worker only if none is running. The worker
 * repeatedly scans each allowed level of detail up to that zoom and turns the rectangle into tile
 * ranges. For each unseen tile it asks TilesWebserver for tile descriptions and reads the matching
 * ones through a file cache. When new tiles arrive it merges every cached tile into one list,
 * stores it under the object lock and reports it through the callback on the UI thread.
 */
package com.zalvolio.android.ar;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;

class GeoItemProvider {
	private ArrayList<GeoItem> geoItems;
	/**
	 * The worker keeps looping only while this still refers to itself; start, cancel and stop
	 * write it from other threads.
	 */
	private volatile Thread thread = null;
	private final Activity activity;
	private final IGeoItemProviderCallback callback;
	private final String kind;
	private final HashSet<Integer> validLevelOfDetailsCollection;
	private final ARView arView;
	/**
	 * start replaces this as a whole, and the worker copies the reference once per pass so a pass
	 * uses one consistent rectangle.
	 */
	private GeoItemProviderRect currentRect;

	public GeoItemProvider(ARView arView, String kind, int[] validLevelOfDetails,
			IGeoItemProviderCallback callback) {
		this.geoItems = new ArrayList<GeoItem>();
		this.callback = callback;
		this.activity = (Activity) arView.getContext();
		this.kind = kind;
		this.arView = arView;
		this.validLevelOfDetailsCollection = new HashSet<Integer>();
		for (int lod : validLevelOfDetails) {
			validLevelOfDetailsCollection.add(lod);
		}
	}

	/**
	 * Synchronized with setGeoItems so readers get the most recently stored list reference.
	 */
	public synchronized ArrayList<GeoItem> getGeoItems() {
		return this.geoItems;
	}

	public synchronized void setGeoItems(final ArrayList<GeoItem> geoItems) {
		this.geoItems = geoItems;
	}

	/**
	 * The worker only checks thread at the top of its loop, so it finishes the current pass before
	 * ending.
	 */
	public void cancel() {
		thread = null;
	}

	public void stop() {
		thread = null;
	}

	/**
	 * The file is named by the URL's hash in the cache directory, so each URL is downloaded once.
	 * A partial download is deleted so a later call retries it. Any failure returns an empty
	 * GeoItems.
	 */
	protected GeoItems getCachedGeoItems(String fullURL) {

		try {
			String fileName = this.activity.getCacheDir() + "/"
					+ HashTools.GetHash(fullURL);
			File file = new File(fileName);

			if (!file.exists()) {
				BufferedInputStream sin = null;
				FileOutputStream sout = null;
				boolean complete = false;
				try {
					sin = new BufferedInputStream(new URL(
							fullURL).openStream());
					sout = new FileOutputStream(file);
					byte[] buffer = new byte[100 * 1024];
					while (true) {
						int count = sin.read(buffer);
						if (count < 0)
							break;
						sout.write(buffer, 0, count);
					}
					sout.flush();
					sout.close();
					// Nulling sout after the close stops the finally block from closing it again,
					// and complete is set only once every byte has been written.
					sout = null;
					complete = true;
				} finally {
					if (sout != null) {
						try {
							sout.close();
						} catch (IOException e) {
						}
					}
					if (sin != null) {
						try {
							sin.close();
						} catch (IOException e) {
						}
					}
					if (!complete) {
						file.delete();
					}
				}
			}

			GeoItems geoItems = new GeoItems();
			FileInputStream inputStream = new FileInputStream(file);
			try {
				Deserializer des = new Deserializer(inputStream);
				try {
					geoItems.deserialize(des);
				} finally {
					des.close();
				}
			} finally {
				inputStream.close();
			}
			return geoItems;
		} catch (Exception ex) {

		}

		return new GeoItems();
	}

	/**
	 * Keeps only the tiles whose name equals kind, ignoring case, and concatenates their items. An
	 * exception returns whatever was collected up to that point.
	 */
	protected ArrayList<GeoItem> loadGeoItems(int levelOfDetails, int tileX,
			int tileY) {
		ArrayList<GeoItem> result = new ArrayList<GeoItem>();
		try {
			TilesWebserver webservice = new TilesWebserver();
			ArrayList<TileInfo> tileInfos = webservice.getTiles(
					this.arView.getContext(), this.arView.getApiKey(),
					levelOfDetails, tileX, tileY);
			for (TileInfo tileInfo : tileInfos) {
				if (tileInfo.getTilename().equalsIgnoreCase(this.kind)) {
					GeoItems geoItems = this.getCachedGeoItems(tileInfo
							.getUrl());
					for (GeoItem geoItem : geoItems.getItems()) {
						result.add(geoItem);
					}
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	class GeoItemProviderRect {
		public int zoomLevel;
		public double latitude1;
		public double latitude2;
		public double longitude1;
		public double longitude2;
	}

	class CachedGeoItems {
		public final ArrayList<GeoItem> geoItems;

		public CachedGeoItems(final ArrayList<GeoItem> geoItems) {
			this.geoItems = geoItems;
		}
	}

	class GeoItemTileKey {
		public final int levelOfDetails;
		public final int tileX;
		public final int tileY;

		public GeoItemTileKey(int levelOfDetails, int tileX, int tileY) {
			this.levelOfDetails = levelOfDetails;
			this.tileX = tileX;
			this.tileY = tileY;
		}

		public String toString() {
			return "" + this.levelOfDetails + this.tileX + "#" + this.tileY;
		}
	}

	protected void provideGeoItems() {
		TreeMap<String, CachedGeoItems> cachedItems = new TreeMap<String, CachedGeoItems>();
		while (thread == Thread.currentThread()) {
			ArrayList<GeoItem> geoItems;
			try {
				Thread.sleep(200);
				boolean changed = false;
				// Each newly loaded tile sets repeat, which ends all the loops and restarts the
				// scan from level 1 with a fresh rectangle. A moved view is therefore picked up
				// between tile loads, and the pass ends only when a full scan finds no uncached
				// tile.
				for (boolean repeat = true; repeat;) {
					repeat = false;
					Thread.sleep(10);
					final GeoItemProviderRect rect = this.currentRect;
					for (int levelOfDetails = 1; levelOfDetails <= rect.zoomLevel && !repeat; levelOfDetails++) {
						if (this.validLevelOfDetailsCollection
								.contains(levelOfDetails)) {
							// For example, level 3 gives 8 tiles per axis, so a relative x of 0.3
							// becomes tile 2 (2.4 truncated).
							int tileCount = (int) Math.pow(2,
									levelOfDetails);
							RelPoint relPoint1 = MapTileSystem
									.latLongToRelPoint(rect.latitude1,
											rect.longitude1);
							RelPoint relPoint2 = MapTileSystem
									.latLongToRelPoint(rect.latitude2,
											rect.longitude2);
							int startTileX = (int) (relPoint1.x * tileCount);
							int endTileX = (int) (relPoint2.x * tileCount);
							int startTileY = (int) (relPoint1.y * tileCount);
							int endTileY = (int) (relPoint2.y * tileCount);
							// The ranges are inclusive. If corner 1 has a larger x or y than
							// corner 2, the range is empty and that level loads nothing.
							for (int tileX = startTileX; tileX <= endTileX
									&& !repeat; tileX++) {
								for (int tileY = startTileY; tileY <= endTileY
										&& !repeat; tileY++) {
									final GeoItemTileKey key = new GeoItemTileKey(
											levelOfDetails, tileX, tileY);
									String keyStr = key.toString();
									// Empty results are cached too, including failed loads, so
									// such tiles are not requested again while this worker lives.
									if (!cachedItems.containsKey(keyStr)) {
										if (levelOfDetails == 12) {
											Log.d("ERROR", "ERRoR");
										}
										geoItems = loadGeoItems(
												levelOfDetails, tileX,
												tileY);
										cachedItems
												.put(keyStr,
														new CachedGeoItems(
																geoItems));
										changed = true;
										repeat = true;
									}
								}
							}
						}
					}
				}
				// The list is rebuilt from every cached tile in key order, including tiles outside
				// the current rectangle.
				if (changed) {
					geoItems = new ArrayList<GeoItem>();
					for (CachedGeoItems cachedItem : cachedItems.values()) {
						for (GeoItem geoItem : cachedItem.geoItems) {
							geoItems.add(geoItem);
						}
					}
					Log.d("GeoItemProvider", kind + " count = " + geoItems.size());
					this.setGeoItems(geoItems);
					this.activity.runOnUiThread(new Runnable() {
						public void run() {
							// getGeoItems is read when the UI thread runs this, so it may already
							// be a newer list.
							callback.OnLoaded(getGeoItems());
						}
					});
				}
			} catch (Exception ex) {
				// Exceptions, including an interrupted sleep, are logged, and the loop continues
				// while this thread is still current.
				Log.d("GeoItemProvider", ex.toString());
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Every call updates the rectangle. A new worker, with a fresh empty tile cache, is created
	 * only when thread is null, for example after stop.
	 */
	public void start(final int zoomLevel, final double lat1, final double lon1,
			final double lat2, final double lon2) {
		GeoItemProviderRect rect = new GeoItemProviderRect();
		rect.zoomLevel = zoomLevel;
		rect.latitude1 = lat1;
		rect.longitude1 = lon1;
		rect.latitude2 = lat2;
		rect.longitude2 = lon2;
		this.currentRect = rect;
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					provideGeoItems();
				}
			});
			thread.setName("ZalvoLioAR - GeoItemProvider: " + this.kind);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}
}
