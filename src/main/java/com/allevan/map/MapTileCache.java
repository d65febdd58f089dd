/*
 * Caches scaled map tile bitmaps read from GIF files under a root directory, loading them on a
 * background looper thread and evicting the least recently used. getTile answers from memory, or
 * else queues the key to the loader thread and returns null. startLoad decodes the file on that
 * thread. LoadHandler then stores the result on the thread that built the cache, trims the cache
 * and asks the map view to redraw, so a later getTile finds the tile. The maps and queues are
 * shared between these threads and guarded by lockMaps.
 */
package com.allevan.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.allevan.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.TreeMap;

public class MapTileCache {

	private LoadThread loadThread;
	private Object lockMaps = new Object();

	/**
	 * An entry may hold a null bitmap when the file was missing or could not be decoded; the tile
	 * still counts as loaded and is not requested again.
	 */
	private TreeMap<String, MapBitmapInfo> loadedBitmaps;
	/**
	 * loaded keeps names in order of use, least recent first, for eviction; needLoad holds names
	 * already sent to the loader, so repeated getTile calls do not queue them twice.
	 */
	private MapQueue<String> loaded, needLoad;
	private TreeMap<String, String> mappedTileNames = new TreeMap<String, String>();

	public final int MAX_BITMAPS_SIZES;
	private File rootDir = null;
	/**
	 * Built without a looper argument, so it runs on the constructing thread's looper.
	 */
	final Handler mHandler;

	private final Bitmap imageEmptyMap;

	private View parent;

	private void Invalidate() {

		MapView mapView = (MapView) parent;
		if (!mapView.isDoingAnimation())
			mapView.updateLayers();
	}

	public MapTileCache(View _parent, File rootDir) {

		mHandler = new LoadHandler();
		imageEmptyMap = BitmapFactory.decodeResource(_parent.getResources(),
				R.drawable.zalvolio_map_empty);

		Activity ownerActivity = (Activity) _parent.getContext();
		Display display = ownerActivity.getWindowManager().getDefaultDisplay();
		int currentWidth = display.getWidth();
		int currentHeight = display.getHeight();
		int size = Math.max(currentWidth, currentHeight);
		// On a 1280 by 720 display the limit is 1280 * 1280 * 3 = 4915200, compared against the
		// sum of MapBitmapInfo sizes.
		MAX_BITMAPS_SIZES = size * size * 3;
		loadedBitmaps = new TreeMap<String, MapBitmapInfo>();
		loaded = new MapQueue<String>();
		needLoad = new MapQueue<String>();
		this.rootDir = rootDir;
		this.parent = _parent;
		startThreads();
	}

	/**
	 * Blocks the caller, polling every 100 ms, until the new thread has created its handler, so
	 * mLoopHandler is set before any message is sent. Because a dead thread is replaced, getTile
	 * restarts loading after shutdownThreads.
	 */
	public void startThreads() {
		if (loadThread == null || !loadThread.isAlive()) {
			loadThread = new LoadThread(this);
			loadThread.start();
			while (!loadThread.isMessageLoopInit()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void shutdownThreads() {
		Message msg = Message.obtain(loadThread.mLoopHandler);
		msg.obj = null;
		loadThread.mLoopHandler.sendMessage(msg);
	}

	public int getCacheSize() {

		int size = 0;
		for (MapBitmapInfo bmi : loadedBitmaps.values()) {
			if (bmi.bitmap != null)
				size += bmi.bitmap.getRowBytes() * bmi.bitmap.getHeight();
		}
		return size;
	}

	public void reset() {
		synchronized (lockMaps) {
			for (MapBitmapInfo bmi : loadedBitmaps.values()) {

				Bitmap b = bmi.bitmap;
				if (b != null)
					b.recycle();
			}
			loadedBitmaps.clear();
			loaded.clear();
			needLoad.clear();
			System.gc();
		}
	}

	/**
	 * Checks only the exact requested name and ignores mappedTileNames, so a tile served through
	 * the z 0 fallback reports false here.
	 */
	public boolean hasTile(int tileSizeMeter, int x, int y, int z,
			int renderSize) {
		MapTileKey tileKey = new MapTileKey(tileSizeMeter, x, y, z, renderSize);
		String name = tileKey.toString();
		synchronized (lockMaps) {
			return loadedBitmaps.containsKey(name);
		}
	}

	public MapBitmapInfo getTile(int tileSizeMeter, int x, int y, int z,
			int renderSize) {

		startThreads();
		MapBitmapInfo nearBitmap = null;
		MapTileKey tileKey = new MapTileKey(tileSizeMeter, x, y, z, renderSize);

		String name = tileKey.toString();

		synchronized (lockMaps) {

			if (mappedTileNames.containsKey(name))
				name = mappedTileNames.get(name);

			if (loadedBitmaps.containsKey(name)) {
				// Moving the name to the end marks it most recently used, so eviction reaches it
				// last.
				loaded.remove(name);
				loaded.add(name);
				nearBitmap = loadedBitmaps.get(name);
			} else if (needLoad.contains(name)) {
				nearBitmap = null;
			} else {
				// The name is marked pending under the same lock that checks it, so no other
				// caller can queue it a second time.
				needLoad.add(name);
				Message msg = Message.obtain(loadThread.mLoopHandler);
				msg.obj = tileKey;
				loadThread.mLoopHandler.sendMessage(msg);
				nearBitmap = null;
			}
		}
		return nearBitmap;
	}

	protected MapTileLoadResult startLoad(MapTileKey tileKey) {

		// The path is rootDir/Images_<tileSize>m/<x>_<y>_<z>.gif; renderSize affects only the
		// scaling, not the path.
		String tileFileName = tileKey.getFileName() + ".gif";
		File imageDir = null;
		File imageFile = null;
		String tileDirFileName = MapTileKey.genTileDirName(tileKey
				.getTileSize());
		imageDir = new File(rootDir, tileDirFileName);
		imageFile = new File(imageDir, tileFileName);

		// Fall back to the tile of level 0 if the requested level has no file
		if ((imageFile == null || !imageFile.exists())
				&& tileKey.getZ() != 0) {
			// Changes the caller's key to z 0, so the result is named with the z 0 key, and
			// getTile reaches it through the mapping recorded here.
			String tmpName = tileKey.toString();
			tileKey.setZ(0);
			String to = tileKey.toString();
			synchronized (lockMaps) {
				needLoad.add(to);
				mappedTileNames.put(tmpName, to);
			}
			tileKey.setZ(0);
			tileFileName = tileKey.getFileName() + ".gif";
			imageFile = new File(imageDir, tileFileName);

		}

		if (imageFile == null || !imageFile.exists()) {

			Log.d("TileView", "File not found " + tileFileName);
			return new MapTileLoadResult(tileKey.toString(), null);
		}
		FileInputStream sin = null;

		try {
			sin = new FileInputStream(imageFile);
		} catch (Exception ex) {
			Log.d("TileView", ex.getMessage());
		}

		if (sin == null)
			return new MapTileLoadResult(tileKey.toString(), null);

		Bitmap bmOrg = null;
		Bitmap bm = null;
		Bitmap bmRet = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inTempStorage = new byte[16 * 1024];
			bmOrg = BitmapFactory.decodeStream(sin, null, opt);
			// The output is a square of renderSize, capped at the source width: a 256-pixel-wide
			// GIF gives 256 by 256 for renderSize 512, and 128 by 128 for renderSize 128.
			int width = tileKey.getRenderSize();
			if (width >= bmOrg.getWidth())
				width = bmOrg.getWidth();
			bm = Bitmap.createScaledBitmap(bmOrg, width, width, true);
			// At the source's own size createScaledBitmap returns the source itself, which must stay
			// alive for the copy below.
			if (bm != bmOrg)
				bmOrg.recycle();
			bmOrg = null;
			bmRet = bm;
			bmRet = bm.copy(Bitmap.Config.RGB_565, false);
			bm.recycle();
		} catch (OutOfMemoryError ex) {
			System.gc();
			if (bmOrg != null && !bmOrg.isRecycled())
				bmOrg.recycle();
			if (bm != null && !bm.isRecycled())
				bm.recycle();
			if (bmRet != null && !bmRet.isRecycled())
				bmRet.recycle();
			System.gc();
			bmRet = null;
		} catch (Exception ex) {
			ex.getMessage();
		} finally {
			try {
				sin.close();
			} catch (Exception ex) {
				ex.getMessage();
			}
		}

		return new MapTileLoadResult(tileKey.toString(), bmRet);
	}

	class LoadThread extends Thread {
		private MapTileCache tileCache;
		public Handler mLoopHandler;
		private volatile boolean isMessageLoopInit = false;

		public boolean isMessageLoopInit() {
			return isMessageLoopInit;
		}

		protected LoadThread(MapTileCache parent) {
			this.tileCache = parent;
			this.setName("ImageLoader Thread");
		}

		public void run() {
			Looper.prepare();
			mLoopHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {

						// An empty message stops the loader thread
						if (msg.obj == null) {

							Looper.myLooper().quit();

						} else {
							MapTileKey tileInfo = (MapTileKey) msg.obj;
							MapTileLoadResult taskParam = tileCache
									.startLoad(tileInfo);
							// Results go back to the cache's own handler, so storing and eviction
							// never run on this thread.
							Message msgOut = Message.obtain(mHandler);
							msgOut.obj = taskParam;
							mHandler.sendMessage(msgOut);
						}
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			};
			// Set only after mLoopHandler is assigned; because the flag is volatile, a thread that
			// sees it true also sees the handler.
			isMessageLoopInit = true;
			Looper.loop();
		}
	}

	class LoadHandler extends Handler {
		private int getCurrentBitmapSizes() {
			int result = 0;
			Iterator<MapBitmapInfo> it = loadedBitmaps.values().iterator();
			while (it.hasNext())
				result += it.next().size;
			return result;

		}

		public void handleMessage(Message msg) {

			synchronized (lockMaps) {
				MapTileLoadResult taskParam = (MapTileLoadResult) msg.obj;
				String name = taskParam.name;
				Bitmap b = (Bitmap) taskParam.obj;

				Bitmap bmDel = null;
				// Replacing an entry recycles its old bitmap first.
				if (loadedBitmaps.containsKey(name)) {
					bmDel = loadedBitmaps.get(name).bitmap;
					loadedBitmaps.remove(name);
					if (bmDel != null)
						bmDel.recycle();
				}
				loadedBitmaps.put(name, new MapBitmapInfo(b));

				loaded.add(name);
				String n = null;
				MapBitmapInfo bitmapInfo;

				// Drop the least recently used tiles until the cache fits its limit
				while (getCurrentBitmapSizes() > MAX_BITMAPS_SIZES) {
					// The tile just added sits at the end of loaded, so older tiles are removed
					// before it.
					n = loaded.removeFirst();
					bitmapInfo = loadedBitmaps.remove(n);
					if (bitmapInfo != null && bitmapInfo.bitmap != null)
						bitmapInfo.bitmap.recycle();
				}
				needLoad.remove(name);
				Invalidate();
			}
		}
	}
}
