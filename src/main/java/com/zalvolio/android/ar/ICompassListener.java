package com.zalvolio.android.ar;

/**
 * Interface for listeners that handle compass change events.
 *
 */
interface ICompassListener {

    /**
     * Called when the compass detects a change.
     *
     * @param pAngle new compass angle
     */
    void onCompass(float pAngle);
}
