/*
 * Brings a local cache up to date with the bundles listed in queries, using BundleService to ask
 * which bundles exist and RouteArchiveLoader to fetch and unpack each one. Each found bundle gets
 * the folder cacheDir/Location_<id>/<bundleName>, and a marker file named from its revision and
 * version records that the folder is complete. A bundle is downloaded only when its marker is
 * missing, so a repeated call with the same revision and version does no network work for it. Any
 * failure stops the whole run at once and returns false, leaving the remaining bundles
 * unprocessed.
 */
package routedefault;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class BundleDownloader implements ProgressListener {
	
	/**
	 * Holds BundleQuery2 items; downloadBundles copies them into a typed array, so any other
	 * element type makes toArray throw.
	 */
	public ArrayList queries;
	private File cacheDir;
	private int progress=0;
	
	public BundleDownloader(File cacheDir) {
		this.cacheDir = cacheDir;
		this.queries = new ArrayList();
	}
	
	/**
	 * Deletes every entry under dir; with contentsOnly true it also deletes dir itself afterwards,
	 * which is how subfolders get removed, while the top-level call passes false so the bundle
	 * folder stays.
	 */
	private void deleteRecursive(File dir, boolean contentsOnly) {
		String[] chil = dir.list();
		for (int i=0; i<chil.length; i++) {
			File f = new File(dir, chil[i]);
			if (f.isDirectory()) {
				deleteRecursive(f, true);
			} else {
				f.delete();
			}
		}
		if (contentsOnly) {
			dir.delete();		
		}
	}
	
	private static boolean isExistingDir(File dir) {
		return dir != null && dir.exists() && dir.isDirectory();
	}

	private static boolean isInsideDir(File base, File f) {
		try {
			// The separator is appended so that a base of /a/b does not match a sibling like
			// /a/bc; canonical paths resolve "..", so a bundle name of ".." fails the test.
			String basePath = base.getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	/**
		Downloads the bundles listed in queries.
	*/
	public final boolean downloadBundles() {
		// An empty query list counts as success and makes no service call.
		if (queries.size() == 0) return true;
		BundleService svc = new BundleService();
		if (!isExistingDir(this.cacheDir)) {							
			return false;
		} else {
			BundleQuery2[] queryArray = new BundleQuery2[queries.size()];
			queries.toArray(queryArray);									
			// Starts as "OK"; postSoap rewrites status to "ERROR" when the request fails, which
			// the check below catches.
			RouteStatus status = new RouteStatus("OK", "");
			// get bundle info for listed queries
			BundleInfoResult response = svc.getBundleInfos(queryArray, status);
			if (response != null && status.status.equalsIgnoreCase("OK")) {
				int nBundleInfos = response.bundleInfos == null ? 0 : response.bundleInfos.size();				
				for (int i=0; i<nBundleInfos; i++) {
					BundleInfo2 info = i < 0 ? null : (i >= response.bundleInfos.size() ? null : (BundleInfo2)response.bundleInfos.get(i));
					progress = info.size;
					// re-create the location/bundle folder structure
					if ((info != null) && info.isFound() && (info.isFound())) {
						int locationId = info.locationId;						
						String locationFolderName = "Location_" + new Integer(locationId).toString();						
						File locationFolder = new File(cacheDir, locationFolderName);
						// mkdir results are not checked; a folder that could not be made shows up
						// later as a download or marker failure.
						if (!isExistingDir(locationFolder)) locationFolder.mkdir();
						String bundleName = info.bundleName;						
						File bundleFolder = new File(locationFolder, bundleName);
						// Rejects a bundle name from the response that would place the folder
						// outside its location folder.
						if (!isInsideDir(locationFolder, bundleFolder)) return false;
						if (!isExistingDir(bundleFolder)) bundleFolder.mkdir();						
						// create file to signal that bundle is complete
						String bundleFileName =  ".bundle_Rev_" + info.revision  + "_Ver_" + info.version;						                            
						File bundleFile = new File(bundleFolder, bundleFileName);						
						if (!bundleFile.exists()) {
							// Clears any older or partly written contents first, keeping the
							// folder itself.
							deleteRecursive(bundleFolder, false);
							// download&unzip bundle if not done yet
							RouteArchiveLoader loader = new RouteArchiveLoader(bundleFolder, info.downloadUrl);														

							// Progress callbacks from the loader arrive at this object's
							// reportProgress methods.
							loader.listener = this;
							if (!loader.downloadZip()) return false;
							if (!loader.extractZip()) return false;									
							try {
								// The marker is created only after download and extraction both
								// succeed, so an interrupted run leaves no marker and the bundle
								// is fetched again next time.
								bundleFile.createNewFile();
							} catch (IOException e){
								return false;
							}							
						}											
					}
				}
				return true;
			} else {
				return false;
			}

		}
	}

	@Override
	public final void reportProgress(int value) {
		if (this.progress != 0) {
			int total = this.progress;
		}
	}

	@Override
	public final void reportProgress(int stepNo, int numSteps) {
		
		
	}
}
