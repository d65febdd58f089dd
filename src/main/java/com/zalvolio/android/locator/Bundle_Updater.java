/*
 * Collects bundle queries, then on a background thread asks the bundle web service which bundles
 * apply and downloads each valid one that is missing into rootDir/Location_<id>/<bundleName>. A
 * tag file named .bundle_Rev_<rev>_Ver_<ver> marks a finished download, so a bundle whose tag
 * exists is left alone, while one without it is emptied and fetched again. Results go out through
 * resultEvent as "done", a GOinError, or a GOinAsyncResult carrying a no-connection error. The
 * static getInstalledBundles methods read those tag files back to list what is installed. Queries
 * should be added before startAsync, because the loader copies the list once when it starts.
 */
package com.zalvolio.android.locator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

class Bundle_Updater implements IAsyncWorker, IDownloaderListener
{
	final static String TAG = "BundleUpdater";
	final static String BUNDLE_TAG_FILE = ".bundle";
	private final GOinEvent resultEvent;
	private ArrayList<Bundle_Query> queries;
	private File rootDir;
	
	/**
	 * Size the service reports for the bundle now being fetched; it is set before each download so
	 * onDownloadedBytesChanged can scale progress against it.
	 */
	private int currentBundleSize = 0;
    
	public Bundle_Updater(GOinEvent resultEvent, File rootDir)
	{
		this.resultEvent = resultEvent;
		this.rootDir = rootDir;
		this.queries = new ArrayList<Bundle_Query>();
	}
	
	public GOinEvent getResultEvent()
	{
		return resultEvent;
	}
	
	public boolean isEmpty()
	{
		return queries.size() == 0;
	}

    public void onExtractedChanged(int currentInd, int count)
    {

    }

	public void clear()
	{
		queries.clear();
	}
	
	public void add(String bundleName, int bundleVersion, int locationID)
	{
		Bundle_Query query = new Bundle_Query(bundleName, bundleVersion, locationID);
		queries.add(query);
	}
	
	/**
	 * Handles null as well, returning false for a null, missing or non-directory path.
	 */
	private boolean testDirOk(File dir)
	{
		if(dir != null && dir.exists() && dir.isDirectory() )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
	 * The appended separator makes a sibling such as Location_10 fail against Location_1, and it
	 * also makes the base directory itself fail. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file)
	{
		try
		{
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Deletes every file and subdirectory below dir, depth first. The top directory is removed
	 * only when delRoot is true, which lets loadBundles empty a bundle folder while keeping the
	 * folder.
	 */
	private void deleteDir(File dir, boolean delRoot)
	{
		String[] list = dir.list();
		for (int i = 0; i < list.length; i++)
		{
			File subFile = new File(dir, list[i]);
			if (subFile.isDirectory())
			{
				deleteDir(subFile, true);
			}
			else
			{
				subFile.delete();
			}
		}
		if (delRoot)
		{
			dir.delete();
		}
	}
	
	/**
	 * Matches the name without regard to case and the version exactly; the revision is not
	 * compared, so a newer revision of the same version still counts as installed.
	 */
	static public boolean isBundleAlreadyInstalled(String name, int version, Bundle_InstalledBundle[] installedBundles)
	{
		boolean result = false;
		for (int i = 0; i < installedBundles.length; i++)
		{
			Bundle_InstalledBundle ib = installedBundles[i];
			if (ib.bundleName.equalsIgnoreCase(name) && ib.bundleVersion == version)
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Lists the bundles for the location that GlobalDataLocator reports as active.
	 */
	public static Bundle_InstalledBundle[] getInstalledBundles()
	{
        GlobalDataLocator gd = GlobalDataLocator.getInstance();
		int locationId = gd.getActiveLocationID();
		return getInstalledBundles(locationId);
	}

	public static Bundle_InstalledBundle[] getInstalledBundles(int locationID)
	{
        FileDirs fileDirs = FileDirs.getInstance();
        File locDir = fileDirs.getLocationDir(locationID);
		if (locDir.exists() && locDir.isDirectory())
		{
			ArrayList<Bundle_InstalledBundle> installedBundles = new ArrayList<Bundle_InstalledBundle>();
			String[] dirList = locDir.list();
			for (int i = 0; i < dirList.length; i++)
			{
				File dir = new File(locDir, dirList[i]);
				if (dir.exists() && dir.isDirectory())
				{
					long timeStamp = dir.lastModified();
					String[] matchingFiles = dir.list(new MyFileFilter());
					// A directory counts as a bundle only when exactly one of its entries starts
					// with .bundle; directories with none or with several are skipped.
					if (matchingFiles.length == 1)
					{
						Bundle_InstalledBundle ib = new Bundle_InstalledBundle();
						String name = matchingFiles[0];
						// Example: .bundle_Rev_3_Ver_7 becomes ;3_Ver_7 and then ;3;7, so ind1 is
						// 0, ind2 is 2, the revision is 3 and the version is 7.
						name = name.replace(".bundle_Rev_", ";");
						name = name.replace("_Ver_", ";");
						int ind1 = name.indexOf(';', 0);
						int ind2 = name.indexOf(';', ind1+1);
						String revision = name.substring(ind1+1, ind2);
						String version = name.substring(ind2+1);
						// The bundle name comes from the directory name, not from the tag file.
						ib.bundleName = dirList[i];
						ib.bundleRevision = new Integer(revision);
						ib.bundleVersion  = new Integer(version);
						ib.timeStamp = timeStamp;
						installedBundles.add(ib);
					}
				}
			}
			Bundle_InstalledBundle[] result = new Bundle_InstalledBundle[installedBundles.size()];
			return installedBundles.toArray(result);
		}
		// A missing location directory yields an empty array rather than null.
		Bundle_InstalledBundle[] empty = {};
		return empty;
	}


	private static class MyFileFilter implements FilenameFilter
	{

		@Override
		public boolean accept(File dir, String name)
		{
			return ( name.startsWith(BUNDLE_TAG_FILE, 0) );
		}
	}

	@Override
	public void startAsync()
	{
		// Each call starts a new thread that runs loadBundles; the thread is named only when debug
		// mode is on.
		Thread t = new Thread(loader);
		if (GlobalDataLocator.getInstance().isDebug())
		{
			t.setName(TAG);
		}
		t.start();
			
	}

	private Runnable loader = new Runnable()
	{
		public void run()
		{
			loadBundles();
		}
	};
	
	private void loadBundles()
	{
		if (queries.size() == 0)
		{
			// With no queries the service is not contacted, and done is reported at once.
			resultEvent.fireEvent(this, "done");
		}
		else
		{
			Bundle_WebService bundleWebService = new Bundle_WebService();
			if (!testDirOk(rootDir))
			{
				GOinError error = new GOinError("Fatal error", "RootDir invalid");
				resultEvent.fireEvent(this, error);
			}
			else
			{
				Bundle_Query[] qa = new Bundle_Query[queries.size()];
				queries.toArray(qa);
				GOinError error = GOinError.genOK();
				// The service fills error on failure; a null result or a non-OK error both lead to
				// the no-connection result at the end.
				Bundle_Infos bundleInfos = bundleWebService.getBundleInfos(qa, error);
				if (bundleInfos != null && error.isOk())
				{
					for (int i = 0; i < bundleInfos.getCount(); i++)
					{
						Bundle_Info info = bundleInfos.get(i);
						currentBundleSize = info.getBundleSize();
						if (info.isValid() && info.isValid())
						{
							int locationID = info.getLocationID();
							Integer iLoc = new Integer(locationID);
							String locDir = "Location_" + iLoc.toString();
							File locationDir = new File(rootDir, locDir);
							if (!testDirOk(locationDir))
							{
								locationDir.mkdir();
							}
							String bundleName = info.getBundleName();
							File bundleDir = new File(locationDir, bundleName);
							// Rejects a name from the service that would put the bundle outside
							// its location folder; this ends the whole run without a done event.
							if (bundleName == null || !isInsideDir(locationDir, bundleDir))
							{
								StringBuilder sb = new StringBuilder(
										"Load Bundle Failed");
								sb.append(bundleName);
								GOinError ger = new GOinError(
										"ErrLoadBundle", sb.toString());
								resultEvent.fireEvent(this, ger);
								return;
							}
							if (!testDirOk(bundleDir))
							{
								bundleDir.mkdir();
							}
							String tagRevision = BUNDLE_TAG_FILE + "_Rev_"
									+ info.getBundleRevision() + "_Ver_"
									+ info.getBundleVersion();
							File revTagFile = new File(bundleDir, tagRevision);
							// The tag name encodes both revision and version, so a change to
							// either one marks the existing contents as stale: they are deleted
							// and downloaded again.
							if (!revTagFile.exists())
							{
								deleteDir(bundleDir, false);
								Bundle_Downloader downloader = new Bundle_Downloader(
										bundleDir, info.getDownloadURL());
								downloader.setDownloadListener(this);
								// A failed download skips the remaining bundles, and no done event
								// follows.
								if (!downloader.downLoad())
								{
									StringBuilder sb = new StringBuilder(
											"Load Bundle Failed");
									sb.append(bundleName);
									GOinError ger = new GOinError(
											"ErrLoadBundle", sb.toString());
									resultEvent.fireEvent(this, ger);
									return;
								} else
								{
									try
									{
										// The tag is written only after a successful download. If
										// it cannot be created, an error is fired but the loop
										// goes on and done is still sent, and the bundle will be
										// downloaded again on the next run.
										revTagFile.createNewFile();
									} catch (IOException e)
									{
										GOinError ger = new GOinError(
												"ReadFile", bundleName);
										ger.setException(e);
										resultEvent.fireEvent(this, ger);
									}
								}
							}
						}
					}
					resultEvent.fireEvent(this, "done");
				} else
				{
					resultEvent.fireEvent(this, new GOinAsyncResult(GOinError.genNoConnection()));
				}
			}
		}
	}

	@Override
	public void onDownloadedBytesChanged(int totalBytesDownloaded)
	{
		if (currentBundleSize != 0)
		{
			// Example: 512 of 2048 bytes gives 25. A zero size skips the division, and a product
			// that overflows to a negative value is clamped to 0.
			int percentage = (totalBytesDownloaded * 100 / currentBundleSize);
			if (percentage < 0)
			{
				percentage = 0;
			}
		}
	}

	

}
