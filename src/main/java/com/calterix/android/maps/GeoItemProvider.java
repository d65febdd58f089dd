/*
 * Loads geo items of one kind on a background thread. The thread polls the latest map rectangle,
 * asks a tile web service which tile files cover it at each enabled level of detail, and loads
 * each file through a per-revision disk cache. start stores the rectangle and launches the worker
 * once. When new tiles arrive, all loaded items are merged, published through the synchronized
 * setter and passed to callback.OnLoaded on the UI thread.
 */
package com.calterix.android.maps;

import android.app.Activity;
import android.util.Log;

import com.zalvolio.android.ar.Deserializer;
import com.zalvolio.android.ar.GeoItem;
import com.zalvolio.android.ar.GeoItems;
import com.zalvolio.android.ar.HashTools;
import com.zalvolio.android.ar.IGeoItemProviderCallback;
import com.zalvolio.android.ar.RelPoint;
import com.zalvolio.android.ar.TileInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;

class GeoItemProvider {
    /**
     * The worker never edits a list it has published; each pass that finds new tiles builds a new
     * list and swaps it in through setGeoItems, guarded by this object's lock.
     */
    private ArrayList<GeoItem> geoItems = new ArrayList<GeoItem>();
    /**
     * Each start call replaces the whole object, and the worker copies the reference once per
     * pass.
     */
    private GeoItemProviderRect currentRect;
    /**
     * Doubles as the run flag: the worker loops only while this field still refers to its own
     * thread.
     */
    private Thread thread;

    private final IGeoItemProviderCallback callback;
    private final String kind;
    private final MapView mapView;
    private final HashSet<Integer> validLevelOfDetailsCollection;

    private final Activity activity;

    public GeoItemProvider(MapView mapView, String kind, int[] levelOfDetails, IGeoItemProviderCallback callback) {
        this.callback = callback;

        // The map's context must be an Activity; it supplies the cache directory and the UI thread
        // for callbacks.
        activity = (Activity)mapView.getContext();

        this.kind = kind;

        this.mapView = mapView;

        validLevelOfDetailsCollection = new HashSet<Integer>();

        for (int validLevelOfDetails : levelOfDetails) {
            validLevelOfDetailsCollection.add(validLevelOfDetails);
        }
    }

    public synchronized ArrayList<GeoItem> getGeoItems() {
        return geoItems;
    }

    public synchronized void setGeoItems(ArrayList<GeoItem> value) {
        geoItems = value;
    }

    /**
     * Clearing the field does not interrupt the worker; it finishes the current pass, including
     * any downloads, and then leaves its loop.
     */
    public void cancel() {
        thread = null;
    }

    private static boolean testDirOk(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory())
            return true;
        else
            return false;
    }

    /**
     * Uses the same download-once scheme as BitmapTools, with the file named by HashTools.GetHash
     * of the URL inside a per-revision directory. Any failure yields a newly constructed GeoItems
     * instead of null.
     */
    protected GeoItems getCachedGeoItems(String fullURL, int revision) {
        GeoItems loadedItems;

        try {
            String dirName = activity.getCacheDir() + "/Rev" + revision;
            String fileName = dirName + "/" + HashTools.GetHash(fullURL);

            File testFileImage = new File(fileName);
            if (!testFileImage.exists()) // file doesn't exist => must be loaded from server
            {
                File dir = new File(dirName); // does the revision dir exist?
                if (!testDirOk(dir)) // no
                {
                    dir.mkdir();
                }

                BufferedInputStream sin = new BufferedInputStream(new URL(fullURL).openStream());
                try {
                    FileOutputStream sout = new FileOutputStream(testFileImage);
                    try {
                        byte[] buffer = new byte[100*1024];
                        while(true)
                        {
                            int count = sin.read(buffer);
                            if(count < 0)
                                break;
                            sout.write(buffer, 0, count);
                        }
                        sout.flush();
                    } finally {
                        sout.close();
                    }
                } catch (Exception e) {
                    // A partial download is removed so the existence check above retries it later
                    // instead of reading a truncated file.
                    testFileImage.delete();
                    throw e;
                } finally {
                    sin.close();
                }
            }

            loadedItems = new GeoItems();
            FileInputStream inputStream = new FileInputStream(testFileImage);
            try {
                Deserializer des = new Deserializer(inputStream);
                try {
                    loadedItems.deserialize(des);
                } finally {
                    des.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (Exception ex) {
            loadedItems = new GeoItems();
        }

        return loadedItems;
    }

    protected void provideGeoItems() {
        final String kind = this.kind;

        // Both collections live only for one run of the worker, so after stop and a new start
        // every range is queried and every tile read again.
        final HashSet<String> queriedTiles = new HashSet<String>();
        // Keyed by tile URL; as a TreeMap its values, and so the merged item list, come out in URL
        // order.
        final TreeMap<String, CachedGeoItems> cachedItems = new TreeMap<String, CachedGeoItems>();

        final RevisionCache revisionCache = RevisionCache.getInstance(mapView.getContext());

        while (thread == Thread.currentThread()) {
            try {
                Thread.sleep(200);

                boolean changed = false;

                if (revisionCache.mustUpdate()) {
                    revisionCache.updateRevision(mapView.getContext(), mapView.getApiKey());
                }

                if (revisionCache.hasValidRevision()) {
                    final GeoItemProviderRect rect = currentRect;

                    for (int levelOfDetails = 1; levelOfDetails <= rect.zoomLevel; levelOfDetails++) {
                        if (validLevelOfDetailsCollection.contains(levelOfDetails)) {

                            // Relative coordinates are scaled by the tile count per side and
                            // truncated; at level 3 there are 8 tiles per side, so x 0.3 gives
                            // tile 2 (2.4 truncated).
                            final int tilesForLevel = (int)Math.pow(2, levelOfDetails);
                            final RelPoint relPoint1 = MapTileSystem.latLongToRelPoint(rect.latitude1, rect.longitude1);
                            final RelPoint relPoint2 = MapTileSystem.latLongToRelPoint(rect.latitude2, rect.longitude2);
                            final int startTileX = (int)(relPoint1.x * tilesForLevel);
                            final int endTileX = (int)(relPoint2.x * tilesForLevel);
                            final int startTileY = (int)(relPoint1.y * tilesForLevel);
                            final int endTileY = (int)(relPoint2.y * tilesForLevel);

                            // The key covers kind, level and tile range, so an unchanged view at
                            // this level matches a key already queried and makes no web service
                            // call.
                            final String key = kind +
                                    "#" +
                                    levelOfDetails +
                                    "#" +
                                    startTileX +
                                    "#" +
                                    startTileY +
                                    "#" +
                                    endTileX +
                                    "#" +
                                    endTileY;

                            if (!queriedTiles.contains(key)) {
                                final String apiKey = mapView.getApiKey();
                                final TilesWebService tilesWebService = new TilesWebService();

                                for (TileInfo tileInfo : tilesWebService.getTilesByBoundingBox(
                                        apiKey,
                                        kind,
                                        levelOfDetails,
                                        startTileX,
                                        startTileY,
                                        endTileX,
                                        endTileY)) {
                                    // A tile listed by several overlapping ranges is loaded once;
                                    // its entry is stored even if loading failed, so that URL is
                                    // not tried again this run.
                                    if (!cachedItems.containsKey(tileInfo.getUrl())) {
                                        final GeoItems geoItems = getCachedGeoItems(tileInfo.getUrl(), revisionCache.getRevision());
                                        cachedItems.put(tileInfo.getUrl(), new CachedGeoItems(geoItems.getItems()));
                                        changed = true;
                                    }
                                }
                                // Recorded only after every tile of the range is handled; if the
                                // web service call throws, the key stays absent and the range is
                                // retried on a later pass.
                                queriedTiles.add(key);
                            }
                        }
                    }

                    if (changed) {
                        final ArrayList<GeoItem> geoItems = new ArrayList<GeoItem>();

                        // The published list merges every tile loaded during this run, not only
                        // those inside the current rectangle.
                        for (CachedGeoItems cachedGeoItems : cachedItems.values()) {
                            for (GeoItem geoItem : cachedGeoItems.geoItems) {
                                geoItems.add(geoItem);
                            }
                        }
                        Log.d("GeoItemProvider", kind + " count = " + geoItems.size());

                        setGeoItems(geoItems);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getGeoItems is read when the Runnable runs, so if a later pass
                                // published a newer list first, the callback receives that one.
                                callback.OnLoaded(getGeoItems());
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and the loop continues with the next pass.
                Log.d("GeoItemProvider", e.toString());
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        thread = null;
    }

    /**
     * Called for each new view; only the first call, or the first after stop or cancel, creates a
     * worker, while later calls just replace the rectangle.
     */
    public void start(int zoomLevel, double latitude1, double longitude1, double latitude2, double longitude2) {
        final GeoItemProviderRect rect = new GeoItemProviderRect();
        rect.zoomLevel = zoomLevel;
        rect.latitude1 = latitude1;
        rect.longitude1 = longitude1;
        rect.latitude2 = latitude2;
        rect.longitude2 = longitude2;

        currentRect = rect;

        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    provideGeoItems();
                }
            });
            thread.setName("GeoItemProvider: " + kind);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    class GeoItemProviderRect {
        public int zoomLevel;
        public double latitude1;
        public double longitude1;
        public double latitude2;
        public double longitude2;
    }

    class CachedGeoItems {
        public final GeoItem[] geoItems;

        public CachedGeoItems(GeoItem[] geoItems) {
            this.geoItems = geoItems;
        }
    }
}
