/*
 * Lets an overlay receive the per-frame shared grid of claimed screen cells.
 */
package com.zalvolio.android.ar;

public interface IOccupiedAreas {
    void setOccupiedAreas(POIOccupiedAreas pOccupiedAreas);
}
