/*
 * Fetches one named data item for a location on a background thread. After setupQuery and
 * startAsync, it asks the bundle web service for the item's info, then downloads and gunzips it
 * through Downloader into Location_<id>/DATA_UPDATER/<name>/data under the root directory. It tags
 * that directory with the revision and version so that an unchanged item is not downloaded again.
 * The result event then receives either the data File or, when a serialize object was given, that
 * object filled from the file. Errors are fired as GOinError objects, and cancel only suppresses
 * further events without stopping the work.
 */
package com.allevan.bundles;

import com.allevan.base.GOinError;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.ProgressInfo;
import com.allevan.data.Deserializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.webservices.BundleWebService;

import java.io.File;
import java.io.IOException;

public class DataUpdater implements IDataUpdater {
	static final String TAG = "DataUpdater";
	static final String BUNDLE_TAG_FILE = ".bundle";
	private final File rootDir;
	private File dataDirFile;
	private final GOinEvent event;
	private DataQuery query;
	private boolean canceled;
	// Wenn <null>, wird die Ergebnisdatei geschickt, sonst das deserialisierte Objekt
	private ISerialize serializeObj;
	private Thread thread;
	
	public DataUpdater(ISerialize serializeObj) {
		query = null;
		this.serializeObj = serializeObj;
		canceled = false;
		dataDirFile = null;
		rootDir = GOinFileDirs.getInstance().getRootDir();
		event = new GOinEvent();
	}

	public DataQuery getQuery() {
		return query;
	}

	public GOinEvent getResultEvent() {
		return event;
	}

	public void startAsync() {
		thread = new Thread(r);
		thread.setName(TAG);
		thread.start();
	}

	/**
	 * Only sets the flag checked in fireEvent; the thread keeps running and may still download.
	 */
	public void cancel() {
		canceled = true;
	}

	public void clear() {
		query = null;
	}

	public void setupQuery(int locationID, int dataVersion, String dataName) {
		query = new DataQuery(locationID, dataVersion, dataName);
	}

	private Runnable r = new Runnable() {
		public void run() {
			// Inside this anonymous class, this refers to the Runnable, so listeners receive the
			// Runnable as sender rather than the DataUpdater.
			if (query == null) {
				GOinError ger = new GOinError("Fatal error", "NoQuery");
				fireEvent(this, ger);
				return;
			}

			if (!testDirOk(rootDir)) {
				GOinError ger = new GOinError("Fatal error", "RootDir invalid");
				fireEvent(this, ger);
				return;
			}

			GOinError error = GOinError.genOK();
			// Abfrage auf dem Server
			BundleWebService bundleWebService = new BundleWebService();
			DataInfo dataItemInfo = bundleWebService
					.getDataInfo(query, error);

			// On failure, the error object filled in by the service is the one fired.
			if ((dataItemInfo == null) || !error.isOk()) {
				GOinGlobalData.getInstance().getProgressInfo()
						.setInfo(-1, "Load data FAILED", 3);
				fireEvent(this, error);
				return;
			}

			ProgressInfo progInfo = GOinGlobalData.getInstance()
					.getProgressInfo();
			progInfo.setInfo(0, "Load Bundles", 3);
			progInfo.setInfo(100, "Load DONE", 3);

			// die Eigentliche Arbeit
			if (!doDownLoad(dataItemInfo))
				return;

			// Downloader.extractFromZisFile writes the decompressed payload to a file named "data"
			// in dataDirFile, which doDownLoad has just set.
			File resultFile = new File(dataDirFile, "data");
		
			if (serializeObj == null) {
				fireEvent(this, resultFile);
				return;
			}
		
			Deserializer des = new Deserializer(resultFile);
		
			// Deserialize
			serializeObj.deserialize(des);
			des.close();
			fireEvent(this, serializeObj);
		}
	};

	private boolean testDirOk(File dir) {
		return ((dir != null) && dir.exists() && dir.isDirectory());
	}

	private void deleteDir(File dir, boolean delRoot) {
		String[] list = dir.list();

		if (list == null)
			return;

		for (int i = 0; i < list.length; i++) {
			File subFile = new File(dir, list[i]);

			if (subFile.isDirectory())
				deleteDir(subFile, true);
			else
				subFile.delete();
		}

		if (delRoot)
			dir.delete();
	}

	/**
	 * Each result and error in this class goes through here, so after cancel nothing reaches
	 * listeners.
	 */
	protected void fireEvent(Object sender, Object tag) {
		if (!canceled)
			event.fireEvent(sender, tag);
	}

	/**
	 * Returns true when the tagged data is already present or has just been downloaded. When it
	 * returns false, the error has already been fired, so the caller only needs to return. The
	 * labeled block lets an existing tag break straight to the success return.
	 */
	private boolean doDownLoad(DataInfo info) {
		isDataAvailabel: {
			int locationID = info.getLocationID();
			Integer iLoc = new Integer(locationID);
			String locDir = "Location_" + iLoc.toString();
			File locationDir = new File(rootDir, locDir);

			if (!testDirOk(locationDir))
				locationDir.mkdir();
			
			String dirName = "DATA_UPDATER";
			File dataUpdaterDir = new File(locationDir, dirName);
			
			if (!testDirOk(dataUpdaterDir))
				dataUpdaterDir.mkdir();
			
			String dataName = info.getDataName();
			dataDirFile = new File(dataUpdaterDir, dataName);

			try {
				// Appending the separator makes a sibling such as DATA_UPDATER2 fail the prefix
				// test. A name like "../x" resolves into the location directory and is refused as
				// well.
				String basePath = dataUpdaterDir.getCanonicalPath() + File.separator;
				if (!dataDirFile.getCanonicalPath().startsWith(basePath)) {
					GOinError ger = new GOinError("ErrLoadBundle", "Invalid data name " + dataName);
					fireEvent(this, ger);
					return false;
				}
			} catch (IOException e) {
				GOinError ger = new GOinError("ReadFile", dataName);
				ger.setException(e);
				fireEvent(this, ger);
				return false;
			}

			if (!testDirOk(dataDirFile))
				dataDirFile.mkdir();

			String tagRevision = ".data_Rev_" + info.getDataRevision()
					+ "_Ver_" + info.getDataVersion();
			File revTagFile = new File(dataDirFile, tagRevision);

			if (revTagFile.exists())
				break isDataAvailabel;

			// Clears the old contents while keeping the directory, then fills it with the new
			// download.
			deleteDir(dataDirFile, false);
			Downloader downloader = new Downloader(dataDirFile, info.getDownloadURL());
			
			if (downloader.downloadZisFileFromServer()) {
				try {
					// The tag is written only after the payload was extracted, so a failed run
					// leaves no tag and the item is fetched again next time.
					revTagFile.createNewFile();
				} catch (IOException e) {
					GOinError ger = new GOinError("ReadFile", dataName);
					ger.setException(e);
					fireEvent(this, ger);
					return false;
				}
			} else {
				String errText = "Load Data Failed" + dataName;
				GOinError ger = new GOinError("ErrLoadBundle", errText);
				fireEvent(this, ger);
				GOinLog.d(TAG, errText);
				return false;
			}
		}

		return true;
	}
}
