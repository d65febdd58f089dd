package com.zalvolio.android.ar;

import java.util.ArrayList;

/**
 * Interface for classes that get notified when a GeoItemProvider has finished loading
 * GeoItems.
 *
 */
public interface IGeoItemProviderCallback {

    /**
     * Called when GeoItems have been loaded successfully.
     *
     * @param pItems loaded items
     */
    void OnLoaded(ArrayList<GeoItem> pItems);

    /**
     * Called when GeoItems could not be loaded because of a-synchronous loading has
     * been canceled.
     */
    void OnCancel();

    /**
     * Called when an error occurred while the items were loaded.
     */
    void OnError();
}
