/*
 * Collects the BundleInfo2 records that BundleService's parser finishes.
 */
package routedefault;

import java.util.ArrayList;

final class BundleInfoResult {
	ArrayList bundleInfos = new ArrayList();

	public BundleInfoResult() {
	}
}
