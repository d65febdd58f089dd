package com.zalvolio.android.ar;

import java.util.ArrayList;

/**
 * Interface for classes that can provide items for the compass display.
 *
 */
public interface ICompassItems {

    /**
     * Gets the items to be displayed on the compass.
     *
     * @return array list of CompassItem instances
     */
    ArrayList<CompassItem> getCompassItems();
}
