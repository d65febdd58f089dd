/*
 * Holds one bundle record parsed from the service response, with -1 and empty strings meaning a
 * field was absent.
 */
package routedefault;

import java.util.ArrayList;

class BundleInfo2 {
	ArrayList bundles = new ArrayList(); // a bundle may have multiple properties
	int locationId = -1;
	String bundleName = "";
	int version = -1;
	int revision = -1;
	int size = 0;
	String state = "";
	String downloadUrl = "";

	public BundleInfo2() {
	}

	/**
	 * Case-insensitive rolling hash: start at 173, then hash = ch + hash * 37 per lowercased char;
	 * "ab" gives 97 + 173*37 = 6498, then 98 + 6498*37 = 240524, and int overflow wraps silently.
	 */
	public static int hashKey(String key) {
		int hash = 0;
		char[] chrs = key.toLowerCase().toCharArray();
		if (chrs != null) {
			hash = 173;
			for (char ch : chrs) {
				hash = (int) ch + (hash * 37);
			}
		}
		return hash;
	}

	/**
	 * Case-sensitive match, so a state of "found" does not count.
	 */
	public final boolean isFound() {
		return state.equals("Found");
	}
}
