/*
 * Collects bundle queries and checks them on a background thread against a web service. Each valid
 * result is compared with the installed bundles to decide whether it is an update, already
 * current, or a new install. Fill the queries with add or fillBundleUpdateCheck, then call
 * startAsync. The outcome reaches resultEvent from that worker thread: a BundleUpdater on success,
 * or a GOinAsyncResult carrying the error.
 */
package com.allevan.bundles;

import com.allevan.base.GOinAsyncResult;
import com.allevan.base.GOinError;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.log.GOinLog;
import com.allevan.webservices.BundleWebService;

import java.io.File;
import java.util.ArrayList;

public class BundleUpdateCheck {
	
	final static String BUNDLE_TAG_FILE = ".bundle";
	final static String TAG = "BundleUpdater";

	/* Liste der zu zustaendigen Bundles - eintraege: bundleName + version */
	private ArrayList<BundleQuery> queries;
	
	private int updateSize = 0;
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			checkForUpdates();
		}
	};
	private final File rootDir;
	private final GOinEvent resultEvent;
	
	public BundleUpdateCheck(final GOinEvent resultEvent, final File rootDir) {
		this.rootDir = rootDir;
		this.resultEvent = resultEvent;
		queries = new ArrayList<BundleQuery>();
	}

	public int getUpdateSize() {
		return updateSize;
	}

	public GOinEvent getResultEvent() {
		return resultEvent;
	}

	public boolean isEmpty(){
		return queries.size() == 0;
	}
	
	public void clear(){
		queries.clear();
	}
	
	public void add(String bundleName, int bundleVersion, int locationID){
		final BundleQuery query = new BundleQuery(bundleName, bundleVersion, locationID);
		queries.add(query);
	}

	 /**
	  * Matches the name ignoring case and the version exactly.
	  */
	 public static boolean isBundleAlreadyInstalled(final String bundleName, final int bundleVersion, final InstalledBundle[] installedBundles) {
		 for (int i=0; i < installedBundles.length; i++) {
			 final InstalledBundle ib = installedBundles[i]; 
			 if (ib.bundleName.equalsIgnoreCase(bundleName) && ib.bundleVersion == bundleVersion) {
				 return true;
			 }
		 }
		return false;
	 }
	
	/**
	 * Clears the queries and adds one query for each entry of the global bundle config. Each query
	 * uses version 1 and the given locationID.
	 */
	public static boolean fillBundleUpdateCheck(final BundleUpdateCheck bundleUpdateCheck, final String langFilter, int locationID){
		bundleUpdateCheck.clear();
		
		final BundleConfig appConfig = GOinGlobalData.getInstance().getBundleConfig();
		
		final int version = 1;
		
		final int bundleCount = appConfig.getBundleCount();
		for (int i=0; i < bundleCount; i++) {
			BundleConfigEntry bc = appConfig.getBundleConfig(i);
			bundleUpdateCheck.add(bc.getName(), version, locationID);
		}
		return true;
	}
	 
	/**
	 * checkForUpdates runs on a new thread named "BundleUpdateCheck", so this method returns at
	 * once.
	 */
	public void startAsync(){
		final Thread t = new Thread(updateRunnable);
		t.setName("BundleUpdateCheck");
		t.start();
	}

	private void checkForUpdates(){
		final int version = 1;
		int locationID = GOinGlobalData.getInstance().getActiveLocationID();
		final InstalledBundle[] installedBundles = BundleUpdater.getInstalledBundles();
		// With no queries, the web service is not called. An empty BundleUpdater built with null
		// event and directory is fired instead.
		if(queries.size() == 0){
			BundleUpdater bu = new BundleUpdater(null, null);
			resultEvent.fireEvent(this, bu);
		}
		else {
			final BundleWebService bundleWebService = new BundleWebService();
			BundleQuery[] qa = new BundleQuery[queries.size()];
			queries.toArray(qa);
			final GOinError error = GOinError.genOK(); 
			final BundleInfos bundleInfos = bundleWebService.getBundleInfos(qa, error);
			if (bundleInfos != null && error.isOk()) {
				final BundleUpdater bundleUpdater = new BundleUpdater(resultEvent, rootDir);
				for (int i=0; i < bundleInfos.getCount(); i++) {
					final BundleInfo info = bundleInfos.get(i);
					if (info.isValid()) {
						final String bundleInfoName = info.getBundleName();
						boolean found = false;
						for (int ind = 0; ind < installedBundles.length; ind++) {
							
							// For each installed bundle in order, an available update is tested
							// before a name match, and the first hit ends the scan. Only bundles
							// queued as updates add their size to updateSize.
							if (installedBundles[ind].isUpdateAvailable(info)) {
								updateSize += info.getBundleSize();
								bundleUpdater.add(bundleInfoName, version, locationID);
								found = true;
								break;
							}
							else if (bundleInfoName.equalsIgnoreCase(installedBundles[ind].bundleName)) {
								// Bundle ist schon installiert und braucht kein Update
								found = true;
								break;								
							}
						}
						// No installed bundle matched, so the bundle is queued as a new install.
						// Its size is not added to updateSize.
						if (!found) {
							// Das Bundle muss neu installiert werden
							bundleUpdater.add(info.getBundleName(), version, locationID);
						}
					}
				}
				GOinLog.d(TAG, "BundleUpdateCheck DONE");
				resultEvent.fireEvent(this, bundleUpdater);
			}
			else {
				// Reached when the service returns null or reports an error. The error is passed
				// on to the listener.
				resultEvent.fireEvent(this, new GOinAsyncResult(error));
			}
		}
	}

}
