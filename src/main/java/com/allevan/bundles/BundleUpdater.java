/*
 * Collects bundle requests, then on a background thread asks the bundle web service which bundles
 * to fetch and installs each one under rootDir as Location_<id>/<bundleName>. A bundle directory
 * counts as holding a given revision and version when it contains a tag file named
 * .bundle_Rev_<rev>_Ver_<ver>. When that tag is missing, the directory is emptied, a zip is
 * fetched through Downloader and the tag is then created. Downloader reports progress back through
 * the IDownloaderListener methods, which read the current bundle's name and size from fields set
 * in the loop. The result event receives "done" on success or a GOinAsyncResult holding the error.
 * Call add before startAsync, because queries is a plain ArrayList read by the worker thread and
 * should not change while that thread runs.
 */
package com.allevan.bundles;

import com.allevan.base.GOinAsyncResult;
import com.allevan.base.GOinError;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.ProgressInfo;
import com.allevan.interfaces.IAsyncWorker;
import com.allevan.interfaces.IDownloaderListener;
import com.allevan.log.GOinLog;
import com.allevan.webservices.BundleWebService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class BundleUpdater implements IAsyncWorker, IDownloaderListener {
	static final String TAG = "BundleUpdater";
	static final String BUNDLE_TAG_FILE = ".bundle";
	private File rootDir;
	private final GOinEvent resultEvent;
	/**
	 * Name and declared size of the bundle being loaded, written by the worker loop and read by
	 * the progress callbacks to label and scale progress.
	 */
	private String currentBundleName = "Bundle";
	private int currentBundleSize = 0;

	/**
	 * Matches the tag files, whose names all begin with ".bundle", so that a directory listing
	 * finds them among the bundle's content.
	 */
	private static class MyFileFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.startsWith(BUNDLE_TAG_FILE, 0);
		}
	}

	private ArrayList<BundleQuery> queries;

	public BundleUpdater(GOinEvent resultEvent, File rootDir) {
		this.resultEvent = resultEvent;
		this.rootDir = rootDir;
		queries = new ArrayList<BundleQuery>();
	}

	public GOinEvent getResultEvent() {
		return resultEvent;
	}

	public boolean isEmpty() {
		return queries.size() == 0;
	}

	public void clear() {
		queries.clear();
	}

	public void add(String bundleName, int bundleVersion, int locationID) {
		BundleQuery query = new BundleQuery(bundleName, bundleVersion,
				locationID);
		queries.add(query);
	}

	private boolean testDirOk(File dir) {
		return ((dir != null) && dir.exists() && dir.isDirectory());
	}

	/**
	 * Deletes the contents of dir recursively, and deletes dir itself only if delRoot is true.
	 * When dir is not a directory or cannot be read, list returns null and nothing happens.
	 */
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
	 * Names are matched case-insensitively and versions exactly, while revision is ignored. An
	 * empty array yields false.
	 */
	public static boolean isBundleAlreadyInstalled(String name, int version,
			InstalledBundle[] installedBundles) {
		for (int i = 0; i < installedBundles.length; i++) {
			InstalledBundle ib = installedBundles[i];

			if (ib.bundleName.equalsIgnoreCase(name)
					&& (ib.bundleVersion == version))
				return true;
		}

		return false;
	}

	public static InstalledBundle[] getInstalledBundles() {
		int locationId = GOinGlobalData.getInstance().getActiveLocationID();
		return getInstalledBundles(locationId);
	}

	/**
	 * Lists each subdirectory of the location directory that holds exactly one tag file, skipping
	 * directories with no tag or with several. A missing location directory gives an empty array.
	 */
	public static InstalledBundle[] getInstalledBundles(int locationID) {
		File locDir = GOinFileDirs.getInstance().getLocationDir(locationID);

		if (!locDir.exists() || !locDir.isDirectory())
			return new InstalledBundle[0];

		ArrayList<InstalledBundle> installedBundles = new ArrayList<InstalledBundle>();
		String[] dirList = locDir.list();

		for (int i = 0; i < dirList.length; i++) {
			File dir = new File(locDir, dirList[i]);

			if (!dir.exists() || !dir.isDirectory())
				continue;

			long timeStamp = dir.lastModified();
			String[] dirList2 = dir.list(new MyFileFilter());

			if (dirList2.length == 1) {
				InstalledBundle ib = new InstalledBundle();
				// Tag file name: .bundle_Rev_<revision>_Ver_<version>
				String name = dirList2[0];
				// Example: ".bundle_Rev_3_Ver_7" becomes ";3_Ver_7" and then ";3;7", so ind1 is 0,
				// ind2 is 2, revision is "3" and version is "7". A non-numeric part makes new
				// Integer throw NumberFormatException, which is not caught here.
				name = name.replace(BUNDLE_TAG_FILE + "_Rev_", ";");
				name = name.replace("_Ver_", ";");
				int ind1 = name.indexOf(';', 0);
				int ind2 = name.indexOf(';', ind1 + 1);
				String revision = name.substring(ind1 + 1, ind2);
				String version = name.substring(ind2 + 1);
				// The bundle name is the directory name, not a value read from the tag file.
				ib.bundleName = dirList[i];
				ib.bundleRevision = new Integer(revision);
				ib.bundleVersion = new Integer(version);
				ib.timeStamp = timeStamp;
				installedBundles.add(ib);
			}
		}

		InstalledBundle[] result = new InstalledBundle[installedBundles.size()];
		return installedBundles.toArray(result);
	}

	public void startAsync() {
		Thread t = new Thread(r);
		t.setName("BundleUpdater");
		t.start();
	}

	private Runnable r = new Runnable() {
		public void run() {
			loadBundles();
		}
	};

	private void loadBundles() {
		// An empty query list reports "done" without contacting the server.
		if (queries.size() == 0) {
			resultEvent.fireEvent(this, "done");
			return;
		}

		BundleWebService bundleWebService = new BundleWebService();

		if (!testDirOk(rootDir)) {
			GOinError error = new GOinError("Fatal error", "RootDir invalid");
			resultEvent.fireEvent(this, new GOinAsyncResult(error));
			return;
		}

		BundleQuery[] qa = new BundleQuery[queries.size()];
		queries.toArray(qa);
		GOinError error = GOinError.genOK();
		BundleInfos bundleInfos = bundleWebService.getBundleInfos(qa, error);

		// Any failed lookup is reported as no connection, whatever error the service set.
		if ((bundleInfos == null) || !error.isOk()) {
			ProgressInfo progInfo = GOinGlobalData.getInstance()
					.getProgressInfo();
			progInfo.setInfo(-1, "Waiting ...", 3);
			resultEvent.fireEvent(this, new GOinAsyncResult(GOinError
					.genNoConnection()));
			return;
		}

		ProgressInfo progInfo = GOinGlobalData.getInstance().getProgressInfo();
		progInfo.setInfo(0, "Loading ...", 3);

		if (bundleInfos != null)
			for (int i = 0; i < bundleInfos.getCount(); i++) {
				BundleInfo info = bundleInfos.get(i);
				currentBundleName = info.getProperty("DISPLAYNAME", "Bundle");
				currentBundleSize = info.getBundleSize();
				progInfo.setInfo(-1, "Load Bundle", 3);

				// An invalid info is skipped, and the remaining bundles still load.
				if (!info.isValid()) {
					String errText = "Bundle load error : Name="
							+ qa[i].bundleName + " State="
							+ info.getBundleState();
					new GOinError("BundleNotFound", errText);
					continue;
				}

				if (info.isValid()) {
					int locationID = info.getLocationID();
					Integer iLoc = new Integer(locationID);
					String locDir = "Location_" + iLoc.toString();
					File locationDir = new File(rootDir, locDir);

					if (!testDirOk(locationDir))
						locationDir.mkdir();

					String bundleName = info.getBundleName();
					File bundleDir = new File(locationDir, bundleName);

					// The server-supplied name is accepted only when it is a direct child of the
					// location directory and does not start with a dot. Names such as "." or "..",
					// and names containing a path separator, are refused, and the whole run stops.
					if (!bundleDir.getParentFile().equals(locationDir) || bundleName.startsWith(".")) {
						resultEvent.fireEvent(this, new GOinAsyncResult(new GOinError(
								"ErrLoadBundle", "Invalid bundle name " + bundleName)));
						return;
					}

					if (!testDirOk(bundleDir))
						bundleDir.mkdir();

					String tagRevision = BUNDLE_TAG_FILE + "_Rev_"
							+ info.getBundleRevision() + "_Ver_"
							+ info.getBundleVersion();
					File revTagFile = new File(bundleDir, tagRevision);

					// An existing tag means this revision and version are already on disk, so the
					// download is skipped. Otherwise the old contents are cleared while the
					// directory itself is kept.
					if (!revTagFile.exists()) {
						deleteDir(bundleDir, false);
						Downloader downloader = new Downloader(bundleDir,
								info.getDownloadURL());
						downloader.setDownloadListener(this);
						GOinLog.d(TAG, bundleName);

						// The tag is created only after a successful download and extraction, so
						// an install that did not finish is tried again on the next run. If
						// creating the tag fails, the error is fired but the loop moves on to the
						// next bundle.
						if (downloader.downLoad()) {
							try {
								revTagFile.createNewFile();
							} catch (IOException e) {
								GOinError ger = new GOinError("ReadFile",
										bundleName);
								ger.setException(e);
								resultEvent.fireEvent(this, ger);
							}
						} else {
							String errText = "Load Bundle Failed"
									+ bundleName;
							GOinError ger = new GOinError("ErrLoadBundle",
									errText);
							resultEvent.fireEvent(this, new GOinAsyncResult(ger));
							GOinLog.d(TAG, errText);
							// A failed download fires the error and ends the whole run, so later
							// bundles are not attempted.
							return;
						}
					}
				}
			}

		progInfo.setInfo(-1, "Starting App ...", 3);
		resultEvent.fireEvent(this, "done");
	}

	@Override
	public void onDownloadedBytesChanged(int totalBytesDownloaded) {
		int percentage = 0;

		if (currentBundleSize != 0) {
			// The multiplication is done as long so that large byte counts cannot overflow int;
			// for example, 512 of 2048 bytes gives 25. The result is clamped to 0..100 because the
			// declared size may differ from the bytes actually received.
			percentage = (int) ((totalBytesDownloaded * 100L) / currentBundleSize);

			if (percentage < 0)
				percentage = 0;

			if (percentage > 100)
				percentage = 100;
		}

		GOinGlobalData.getInstance().getProgressInfo()
				.setInfo(percentage, "Downloading " + currentBundleName, 3);
	}

	@Override
	public void onExtractedChanged(int currentInd, int count) {
		// Downloader passes count 0 when zip extraction starts, which gives a label ending in
		// "..." and a value of -1 instead of a percentage. Otherwise, for example, entry 3 of 12
		// gives 25.
		if (count == 0) {
			GOinGlobalData.getInstance().getProgressInfo()
					.setInfo(-1, "Extracting " + currentBundleName + " ...", 3);
		} else {
			int percentage = 0;

			if (count != 0) {
				percentage = (currentInd * 100) / count;

				if (percentage < 0)
					percentage = 0;

				if (percentage > 100)
					percentage = 100;
			}

			GOinGlobalData.getInstance().getProgressInfo()
					.setInfo(percentage, "Extracting " + currentBundleName, 3);
		}
	}
}
