package com.zalvolio.android.ar;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Public interface for any kind of View/Overlay that can be displayed in conjunction
 * with the AR view. A class implementing this one will typically draw any kind of icon
 * or text over the camera display and/or react to touch events.
 *
 */
public abstract class Overlay {
    /**
     * @return true if the MotionEvent has been consumed and must not be forwarded to
     *         other Overlays.
     */
    public boolean onTouchEvent(MotionEvent pEvent, ARView pARView) {
        // The default false passes the event on to the next overlay.
        return false;
    }


    public boolean onKeyDown(int keyCode, KeyEvent event, ARView pARView) {
        return false;
    }


    public boolean onKeyUp(int keyCode, KeyEvent event, ARView pARView) {
        return false;
    }


    public boolean onSingleTapUp(MotionEvent e, ARView pARView) {
        return false;
    }


    public boolean onSingleTapConfirmed(MotionEvent e, ARView pARView) {
        return false;
    }


    public abstract void onDrawFinished(Canvas c, ARView pARView);


    /**
     * OverlaysView calls this every frame after the shared occupied-area grid has been set.
     */
    public abstract void onDraw(Canvas c, ARView pARView);


    /**
     * No-op by default. Overlays that run background work override this and onDestroy to stop it.
     */
    public void onDetach(ARView pARView) {

    }


    public void onDestroy(ARView pARView) {

    }
}
