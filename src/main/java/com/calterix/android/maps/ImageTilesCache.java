/*
 * Keeps decoded map tiles in memory and fetches missing ones on a background looper thread.
 * getTile answers from the loaded map, or queues the key in needLoad and pings the load thread,
 * which drains the queue through startLoad, reading from the revision-based disk cache and
 * converting each hit to RGB_565. Each result is posted back to LoadHandler, bound to the thread
 * that built the cache, which stores it, evicts the oldest-used tiles until the total size fits
 * MAX_BITMAPS_SIZES, and invalidates the map view. Both maps are guarded by lockMaps; startThreads
 * must have run before a tile is requested, and shutdownThreads ends the looper.
 */
package com.calterix.android.maps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Caching class. loads and caches tyles from bing
 */
class ImageTilesCache {

    private final MapView mapView;

    /**
     * Budget for the summed size fields of loaded tiles: the larger screen side squared times 1.7,
     * or times 2.0 in high-resolution mode. For an 800-pixel side that is 1,088,000 or 1,280,000.
     */
    public final int MAX_BITMAPS_SIZES;

    /**
     * Levels of details the loader may fetch; startLoad yields a null bitmap for any other. It is
     * guarded by its own monitor, not lockMaps.
     */
    private HashSet<Integer> validLevelOfDetails = new HashSet<Integer>();

    /**
     * Monitor for loadedBitmaps and needLoad, shared by the caller's thread, the load thread and
     * LoadHandler.
     */
    private Object lockMaps = new Object();

    /**
     * All loaded bitmaps
     */
    private TreeMap<ImageTilesKey, ImageTilesBitmapInfo> loadedBitmaps;

    /**
     * Keys waiting to be fetched, ranked by their sort value; the load thread takes them from the
     * front.
     */
    private ImageTilesQueue<ImageTilesKey> needLoad;

    /**
     * Looper thread doing the fetching; null after shutdownThreads until startThreads makes a new
     * one.
     */
    private LoadThread loadThread;

    public ImageTilesCache(MapView mapView) {

        // Casts the view's context to Activity, so the map view has to live in an activity.
        Activity activity = (Activity) mapView.getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int size = Math.max(screenWidth, screenHeight);

        if (!mapView.highResolution) {
            MAX_BITMAPS_SIZES = (int) (size * size * 1.7f);
        } else {
            MAX_BITMAPS_SIZES = (int) (size * size * 2.0f);
        }

        this.loadedBitmaps = new TreeMap<ImageTilesKey, ImageTilesBitmapInfo>();
        this.needLoad = new ImageTilesQueue<ImageTilesKey>();
        // Keys compare by sort alone, which callers fill with the tile's squared distance from the
        // window centre.
        this.needLoad.setComparator(new Comparator<ImageTilesKey>() {
            @Override
            public int compare(ImageTilesKey c1, ImageTilesKey c2) {
                return Float.compare(c1.sort, c2.sort);
            }
        });
        this.mapView = mapView;
        // Blocks until the load thread's handler exists, so getTile can post to it at once.
        startThreads();
    }

    /**
     * Requests a redraw of the map view: postInvalidate while the user is interacting, invalidate
     * otherwise. invalidate is only valid on the view's own thread.
     */
    private void Invalidate() {
        if (mapView.hasUserInteraction()) {
            mapView.postInvalidate();
        }
        else {
            mapView.invalidate();
        }
    }

    /**
     * Only levels of details in this set
     * are shown in the image overlay
     *
     * @param levelODetails
     */
    public void setValidLevelOfdetails(int[] levelODetails) {
        // Replaces the whole set, so a call with one level drops all others; an empty array leaves
        // no level valid.
        synchronized (this.validLevelOfDetails) {
            this.validLevelOfDetails.clear();
            for (int i : levelODetails) {
                this.validLevelOfDetails.add(i);
            }
        }
    }

    public boolean isValidLevelOfDetails(int validLevelODetails) {
        synchronized (this.validLevelOfDetails) {
            return this.validLevelOfDetails.contains(validLevelODetails);
        }

    }

    /**
     * Creates a new load thread only when none exists or the old one has ended, then polls every
     * 100 ms until its handler is ready. The volatile flag set in run ends the wait.
     */
    public void startThreads() {
        if (loadThread == null || !loadThread.isAlive()) {
            loadThread = new LoadThread(this);
            loadThread.start();

            while (!loadThread.isMessageLoopInit) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void shutdownThreads() {
        if (loadThread != null) {
            // A message with a null obj tells the loop handler to quit the looper. The field is
            // cleared so the next startThreads builds a fresh thread.
            Message msg = Message.obtain(loadThread.mLoopHandler);
            msg.obj = null;
            loadThread.mLoopHandler.sendMessage(msg);
            loadThread = null;
        }
    }

    /**
     * Sums pixel bytes as rowBytes times height, e.g. 512 × 256 = 131,072 for a 256-pixel RGB_565
     * tile. Entries with a null bitmap count as zero.
     */
    public int getCacheSize() {

        int result = 0;
        for (ImageTilesBitmapInfo i : this.loadedBitmaps.values()) {
            if (i.bitmap != null) {
                result += i.bitmap.getRowBytes() * i.bitmap.getHeight();
            }
        }

        return result;
    }

    /**
     * Under lockMaps, recycles every cached bitmap and empties both the cache and the pending
     * queue, then asks for a garbage collection.
     */
    public void reset() {
        synchronized (lockMaps) {
            Iterator<ImageTilesBitmapInfo> iterator = this.loadedBitmaps.values().iterator();

            while (iterator.hasNext()) {
                ImageTilesBitmapInfo imageTilesBitmapInfo = iterator.next();
                Bitmap bm = imageTilesBitmapInfo.bitmap;
                if (bm != null)
                    bm.recycle();

            }
            this.loadedBitmaps.clear();
            this.needLoad.clear();

            System.gc();
        }
    }

    /**
     * Checks presence only: an entry with a null bitmap, left by a failed load, still counts.
     */
    public boolean hasTile(int tileSize, int x, int y, int z) {
        ImageTilesKey key = new ImageTilesKey(tileSize, x, y, z);

        synchronized (lockMaps) {
            return loadedBitmaps.containsKey(key);
        }
    }

    /**
     * On a hit, returns the cached entry and refreshes its timestamp, which eviction uses to find
     * the oldest tile. On a miss, returns null after queueing the key. A key that already has an
     * entry is never queued again, even when its bitmap is null, until eviction or reset removes
     * it.
     */
    public ImageTilesBitmapInfo getTile(int tileSize, int x, int y, int z, float sort) {
        ImageTilesBitmapInfo result = null;
        startThreads();

        ImageTilesKey key = new ImageTilesKey(tileSize, x, y, z);
        key.sort = sort;

        synchronized (lockMaps) {
            if (this.loadedBitmaps.containsKey(key)) {
                result = this.loadedBitmaps.get(key);
                result.timestamp = SystemClock.elapsedRealtime();
            } else {
                // New keys are only queued while the queue holds at most REQUEST_SIZE keys, so it
                // can grow to 11. Once it is longer, requests for new tiles are dropped and come
                // again on a later draw.
                int REQUEST_SIZE = 10;

                // don't load more than REQUEST_SIZE bitmaps at once
                if (this.needLoad.size() <= REQUEST_SIZE) {
                    if (!this.needLoad.contains(key)) {
                        // Assert Size

                        while (needLoad.size() > REQUEST_SIZE) {
                            needLoad.removeLast();
                        }

                        // Each new key also sends a message. The load thread drains the whole
                        // queue per message, so later messages may find it empty and do nothing.
                        needLoad.add(key);

                        // Start Thread
                        Message msg = Message.obtain(loadThread.mLoopHandler);
                        msg.obj = key;
                        loadThread.mLoopHandler.sendMessage(msg);
                    } else {
                        // update sort
                        this.needLoad.remove(key);
                        this.needLoad.add(key);
                    }
                }

            }
        }

        return result;
    }

    /**
     * Builds the tile request from the level of details minus one, the key's x, y and level, and
     * the map view's API key.
     */
    protected String toFullUrl(ImageTilesKey tileKey) {
        String url =
                "http://tiles.example/GetImage.aspx?" +
                        "levelofdetails=" + (tileKey.getLevelOfDetails() - 1) +
                        "&tilex=" + tileKey.getX() +
                        "&tiley=" + tileKey.getY() +
                        "&level=" + tileKey.getLevel() +
                        "&overlay=bingmaps" +
                        "&apikey=" + mapView.getApiKey();

        return url;
    }

    /**
     * Refreshes the revision when RevisionCache asks for it, then fetches the bitmap for this URL
     * under that revision. With no valid revision it returns null without fetching.
     */
    protected Bitmap getCachedBitmap(String fullURL) {
        Bitmap bm = null;

        RevisionCache revisionCache = RevisionCache.getInstance(mapView.getContext());
        if (revisionCache.mustUpdate()) {
            revisionCache.updateRevision(mapView.getContext(), mapView.getApiKey());
        }

        if (revisionCache.hasValidRevision()) {
            bm = BitmapTools.getCachedBitmap(mapView.getContext(), revisionCache.getRevision(), fullURL);
        }
        return bm;
    }


    /**
     * Start Load
     *
     * @param tileKey
     * @return
     */
    protected ImageTilesLoadResult startLoad(ImageTilesKey tileKey) {
        // Runs on the load thread. A level of details outside the valid set, a cache miss, an
        // out-of-memory error or any other exception each give a result with a null bitmap, and
        // LoadHandler still stores such results.
        String fullURL = this.toFullUrl(tileKey);
        Bitmap bm = null;
        Bitmap bmOrginal = null;

        if (this.isValidLevelOfDetails(tileKey.getLevelOfDetails())) {

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[16 * 1024];

                bmOrginal = this.getCachedBitmap(fullURL);

                if (bmOrginal != null) {
                    // Copies into RGB_565, two bytes per pixel without alpha, and frees the
                    // original decode right away.
                    bm = bmOrginal.copy(android.graphics.Bitmap.Config.RGB_565, false);
                    bmOrginal.recycle();
                } else {
                    return new ImageTilesLoadResult(tileKey, null);
                }

            } catch (OutOfMemoryError e) {
                // Frees whichever bitmaps exist, so the tile comes back as null instead of ending
                // the thread.
                System.gc();
                if (bmOrginal != null && !bmOrginal.isRecycled()) {
                    bmOrginal.recycle();
                }
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
                System.gc();
                bm = null;
            }
            catch (java.lang.Exception e) {
                String s = e.getMessage();
            }
        }

        return new ImageTilesLoadResult(tileKey, bm);
    }

    /**
     * Runs on the thread that constructed the cache, and is the only place tiles enter
     * loadedBitmaps.
     */
    class LoadHandler extends Handler {
        /**
         * Adds up the size field of every entry; this total is what gets compared against
         * MAX_BITMAPS_SIZES.
         */
        private int getCurrentBitmapSizes() {
            int result = 0;
            for (ImageTilesBitmapInfo bitmapInfo : loadedBitmaps.values()) {
                result += bitmapInfo.size;
            }
            return result;
        }

        /**
         * Scans every entry for the smallest timestamp; with <=, a tie goes to the later key in
         * key order. The entry is removed and its bitmap recycled, so a bitmap obtained earlier
         * from getTile is unusable after eviction.
         */
        protected void removeOldestItemFromCache() {

            ImageTilesKey oldestLoadedBitmap = null;
            long smallestTS = Long.MAX_VALUE;

            Iterator<ImageTilesKey> it = loadedBitmaps.keySet().iterator();
            while (it.hasNext()) {
                ImageTilesKey imageTilesKey = it.next();

                long ts = loadedBitmaps.get(imageTilesKey).timestamp;

                if (ts <= smallestTS) {
                    oldestLoadedBitmap = imageTilesKey;
                    smallestTS = ts;
                }
            }

            if (oldestLoadedBitmap != null) {
                ImageTilesBitmapInfo bitmapInfo = loadedBitmaps.remove(oldestLoadedBitmap);

                if (bitmapInfo != null && bitmapInfo.bitmap != null)
                    bitmapInfo.bitmap.recycle();

            }

        }


        @Override
        public void handleMessage(Message msg) {
            // Holds lockMaps for the whole update, so getTile and the load thread see the map and
            // the queue change together.
            synchronized (lockMaps) {
                ImageTilesLoadResult result = (ImageTilesLoadResult) msg.obj;
                ImageTilesKey key = result.key;

                Bitmap b = (Bitmap) result.obj;

                // A repeated load for a key replaces the entry and recycles the old bitmap.
                if (ImageTilesCache.this.loadedBitmaps.containsKey(key)) {
                    // Update item, remove old version ..
                    Bitmap bmDel = ImageTilesCache.this.loadedBitmaps.get(key).bitmap;

                    ImageTilesCache.this.loadedBitmaps.remove(key);
                    if (bmDel != null)
                        bmDel.recycle();
                }

                // Add item 
                ImageTilesCache.this.loadedBitmaps.put(key, new ImageTilesBitmapInfo(b));

                // Evicts the oldest entries until the summed size fits the budget. The entry just
                // added can itself be chosen if its timestamp is the smallest.
                while (getCurrentBitmapSizes() > MAX_BITMAPS_SIZES) {
                    // loop to remove more elements if neccessary
                    removeOldestItemFromCache();
                }

                // remove from need load
                needLoad.remove(key);



                // Only a real bitmap triggers a redraw; a null result just fills the entry.
                if (b != null) {
                    Invalidate();
                }


            }
        }

    }

    /**
     * Background looper thread: its loop handler drains needLoad, and a message with a null obj
     * ends the loop.
     */
    class LoadThread extends Thread {
        public Handler mLoopHandler;
        /**
         * Volatile, so the polling in startThreads sees the change made on this thread.
         */
        private volatile boolean isMessageLoopInit = false;
        private ImageTilesCache tileCache;

        protected LoadThread(ImageTilesCache parent) {
            this.tileCache = parent;
            this.setName("ImageLoader Thread");
        }

        public boolean isMessageLoopInit() {
            return isMessageLoopInit;
        }

        @Override
        public void run() {
            Looper.prepare();
            // Android thread priorities rise as numbers fall, so 1 is a little below the default
            // of 0.
            android.os.Process.setThreadPriority(1);

            mLoopHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    try {
                        if (msg.obj != null) {
                            ImageTilesKey tileKey;

                            // Takes one key at a time under lockMaps but loads outside it, so
                            // getTile can keep queueing while a fetch runs. The loop ends when the
                            // queue is empty.
                            while (true) {

                                synchronized (lockMaps) {
                                    if (needLoad.size() == 0) {
                                        break;
                                    }

                                    tileKey = needLoad.removeFirst();
                                }

                                ImageTilesLoadResult result = tileCache.startLoad(tileKey);

                                // send to handler
                                Message msgOut = Message.obtain(mHandler);
                                msgOut.obj = result;
                                mHandler.sendMessage(msgOut);

                            }

                        } else {
                            // Null obj from shutdownThreads: quitting the looper ends run and with
                            // it the thread.
                            Looper.myLooper().quit();
                        }
                    } catch (Exception e) {
                        // 
                    }
                }
            };
            // the handler must exist before waiting callers continue
            isMessageLoopInit = true;
            Looper.loop();
        }
    }

    /**
     * Created during field initialisation, before the constructor body starts the thread, so it
     * binds to the looper of the constructing thread.
     */
    final Handler mHandler = new LoadHandler();


}
