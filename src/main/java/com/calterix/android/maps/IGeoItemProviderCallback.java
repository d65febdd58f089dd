package com.calterix.android.maps;

import java.util.ArrayList;

/**
 * Interface for classes that get notified when a GeoItemProvider has finished loading
 * GeoItems.
 */
interface IGeoItemProviderCallback {

	/**
	 * Called when GeoItems have been loaded successfully.
	 */
	void OnLoaded(ArrayList<GeoItem> items);

	/**
	 * Called when loading has been canceled.
	 */
	void OnCancel();

	/**
	 * Called when an error occurred while the items were loaded.
	 */
	void OnError();
}
