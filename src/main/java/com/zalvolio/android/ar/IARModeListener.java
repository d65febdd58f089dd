package com.zalvolio.android.ar;

/**
 * Interface for a listener that is called when the AR mode changes for a view.
 */
public interface IARModeListener {
    public abstract void onARMode(boolean pEnabled);
}
