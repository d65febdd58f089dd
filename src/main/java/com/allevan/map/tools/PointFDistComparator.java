package com.allevan.map.tools;

import android.graphics.PointF;

import java.util.Comparator;

/**
 * Orders points by their distance to a centre, nearest first.
 */
public class PointFDistComparator implements Comparator<PointF> {

    private PointF centre;

    public PointFDistComparator(PointF centre) {
        this.centre = centre;
    }

    @Override
    public int compare(PointF a, PointF b) {
        return Float.compare(PointF.length(a.x - centre.x, a.y - centre.y), PointF.length(b.x - centre.x, b.y - centre.y));
    }
}
