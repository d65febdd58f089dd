/*
 * Static planar geometry helpers over Pos2D and PointF: distances, polyline lengths, signed area,
 * centroids, bounding box, reversal, resampling at fixed spacing, offsetting a polygon's vertices,
 * and a point-in-polygon test based on quadrant counting. Nothing keeps state; several methods
 * come in pairs doing the same work for the two point types. The offset polygon builds on the
 * signed area, the distance-based point placement and the angle helper from RadiansMath.
 */
package com.allevan.math;

import android.graphics.PointF;

import com.allevan.data.Pos2D;
import com.allevan.data.Rect2D;
import com.allevan.log.GOinLog;

import java.util.ArrayList;

public class GeoMath {

    public static float distance(Pos2D p1, Pos2D p2) {
        float dx = p1.getX() - p2.getX();
        float dy = p1.getY() - p2.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float distance(PointF p1, PointF p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Sums consecutive segment lengths; an empty or one-point array gives 0.
     */
    public static float getLength(Pos2D[] points) {

        float result = 0;

        int len = points.length;

        if (len >= 1) {

            Pos2D act = points[0];

            for (int ind = 1; ind < len; ++ind) {

                Pos2D next = points[ind];
                result += GeoMath.distance(act, next);
                act = next;
            }

            return result;

        } else {
            return result;
        }

    }

    /**
     * Shoelace formula with the modulo index closing the ring; the square (0,0),(1,0),(1,1),(0,1)
     * gives terms 0+1+1+0 = 2, halved to 1, and reversing the order flips the sign.
     */
    public static double getSignedArea(PointF[] points) {

        double area = 0;
        int count = points.length;

        for (int i = 0; i < count; ++i) {
            area = area + points[i].x * points[(i + 1) % count].y - points[i].y
                    * points[(i + 1) % count].x;
        }

        area = 0.5 * area;

        return area;

    }

    public static double getSignedArea(Pos2D[] points) {

        double area = 0;
        int count = points.length;

        for (int i = 0; i < count; ++i) {
            area = area + points[i].x * points[(i + 1) % count].y - points[i].y
                    * points[(i + 1) % count].x;
        }

        area = 0.5 * area;

        return area;

    }

    public static PointF getCentre(PointF p1, PointF p2) {

        return new PointF(p1.x + (p2.x - p1.x) / 2, p1.y + (p2.y - p1.y) / 2);

    }

    /**
     * Scales the vector from start to other so the result lies the given distance from start;
     * start (0,0), other (3,4), distance 10 gives factor 2 and (6,8), and a negative distance
     * points the opposite way.
     */
    public static PointF getPointOnLineWithDistanceToStart(PointF start, PointF other,
                                                           float distance) {

        float currentDistance = GeoMath.distance(start, other);
        float faktor = distance / currentDistance;

        float dx = (other.x - start.x);
        float dy = (other.y - start.y);

        return new PointF(start.x + dx * faktor, start.y + dy * faktor);

    }

    /**
     * Moves each vertex dist along its angle bisector, inward or outward depending on the turn and
     * the winding. Each pass handles vertex (ind+1) % count, so every slot gets a value; the last
     * two passes recompute slots already filled.
     */
    public static PointF[] createSurroundingPolygon(PointF[] points, float dist) {

        int count = points.length;

        PointF[] result = new PointF[count];

        // Umlaufrichtung über die vorzeichenbehaftete Fläche
        double area = GeoMath.getSignedArea(points);

        // Äußerster Punkt berechnen
        for (int ind = 0; ind < count + 2; ++ind) {

            PointF pt1 = points[ind % count];
            PointF pt2 = points[(ind + 1) % count];
            PointF pt3 = points[(ind + 2) % count];

            // Winkel zwischen pt1 und pt3 bestimmen
            float turn = -1f;

            // A reflex angle above pi sets turn to +1, otherwise -1; a negative area, meaning the
            // opposite winding, flips it so the side chosen stays consistent for both orders.
            double alpha = RadiansMath.getPositiveAngleBetween(pt1, pt2, pt3);
            if (alpha > Math.PI)
                turn = 1f;

            if (area < 0)
                turn *= -1f;

            // Bringing both neighbours to the same 100 units from pt2 puts their midpoint on the
            // bisector whatever the edge lengths.
            pt1 = GeoMath.getPointOnLineWithDistanceToStart(pt2, pt1, 100f);
            pt3 = GeoMath.getPointOnLineWithDistanceToStart(pt2, pt3, 100f);

            PointF center = GeoMath.getCentre(pt1, pt3);

            // Collinear neighbours put the midpoint on pt2; a perpendicular point on the side
            // matching alpha takes its place.
            if (GeoMath.distance(pt2, center) == 0f) {
                center = new PointF(pt2.x - (pt3.y - pt2.y), pt2.y + (pt3.x - pt2.x));
                boolean inside = RadiansMath.getPositiveAngleBetween(pt1, pt2, center) < Math.PI;
                if (inside != (alpha <= Math.PI))
                    center = new PointF(2 * pt2.x - center.x, 2 * pt2.y - center.y);
            }

            // A negative turn moves the vertex away from the bisector point, a positive one
            // towards it.
            PointF neuPt2 = GeoMath.getPointOnLineWithDistanceToStart(pt2, center, dist * turn);
            result[(ind + 1) % count] = neuPt2;
        }

        return result;

    }

    /**
     * Standard polygon centroid; the cross term here is the negative of the shoelace term, hence
     * the negated area so the signs cancel. For the unit square this gives (0.5, 0.5).
     */
    public static PointF getCentroid(PointF[] points) {
        double cx = 0, cy = 0;

        int count = points.length;

        for (int i = 0; i < count; ++i) {
            cx += (points[i].x + points[(i + 1) % count].x)
                    * (points[i].y * points[(i + 1) % count].x - points[i].x
                    * points[(i + 1) % count].y);
            cy += (points[i].y + points[(i + 1) % count].y)
                    * (points[i].y * points[(i + 1) % count].x - points[i].x
                    * points[(i + 1) % count].y);
        }

        double area = -GeoMath.getSignedArea(points);

        cx = cx / (6 * area);
        cy = cy / (6 * area);

        return new PointF((float) cx, (float) cy);
    }

    public static Pos2D getCentroid(Pos2D[] points) {
        double cx = 0, cy = 0;

        int count = points.length;

        for (int i = 0; i < count; ++i) {
            cx += (points[i].x + points[(i + 1) % count].x)
                    * (points[i].y * points[(i + 1) % count].x - points[i].x
                    * points[(i + 1) % count].y);
            cy += (points[i].y + points[(i + 1) % count].y)
                    * (points[i].y * points[(i + 1) % count].x - points[i].x
                    * points[(i + 1) % count].y);
        }

        double area = -GeoMath.getSignedArea(points);

        cx = cx / (6 * area);
        cy = cy / (6 * area);

        return new Pos2D((float) cx, (float) cy);
    }

    public static float getLength(ArrayList<Pos2D> points) {

        float result = 0;

        if (points.size() >= 1) {

            Pos2D act = points.get(0);

            for (int ind = 1; ind < points.size(); ++ind) {

                Pos2D next = points.get(ind);
                result += GeoMath.distance(act, next);
                act = next;
            }

            return result;

        } else {
            return result;
        }

    }

    /**
     * Smallest distance from pt to any point in the list; an empty list returns Float.MAX_VALUE.
     */
    static float distanceToPoints(ArrayList<Pos2D> points, Pos2D pt) {

        float nearestDistance = Float.MAX_VALUE;

        for (Pos2D p : points) {

            float rad = GeoMath.distance(p, pt);

            if (rad < nearestDistance) {

                nearestDistance = rad;

            }

        }

        return nearestDistance;

    }

    /**
     * Resamples a polyline at spacing detail, with part holding the distance left before the next
     * sample. For (0,0),(10,0) and detail 4: the first step compares the start with itself
     * (distance 0), then (4,0) and (8,0) are added and the remaining 2 units reach the end. The
     * final source point appears only if it falls exactly on a sample.
     */
    public static ArrayList<Pos2D> detail(ArrayList<Pos2D> source, float detail) {

        ArrayList<Pos2D> result = new ArrayList<Pos2D>();

        int sourceCount = source.size();

        if (sourceCount < 1)
            return result;

        float part = detail;

        Pos2D last = source.get(0);
        result.add(last);

        int sourceIndex = 0;

        while (sourceIndex < sourceCount) {

            Pos2D current = source.get(sourceIndex);

            float dist = GeoMath.distance(last, current);

            if (part < dist) {

                float dx = current.getX() - last.getX();
                float dy = current.getY() - last.getY();

                float newX = last.getX() + dx * part / dist;
                float newY = last.getY() + dy * part / dist;

                last = new Pos2D(newX, newY);
                result.add(last);

                part = detail;

            } else {

                last = new Pos2D(current);
                part -= dist;
                sourceIndex += 1;

            }

        }

        return result;

    }

    /**
     * The same resampling for an array source.
     */
    public static ArrayList<Pos2D> detail(Pos2D[] source, float detail) {

        ArrayList<Pos2D> result = new ArrayList<Pos2D>();

        int sourceCount = source.length;

        if (sourceCount < 1)
            return result;

        float part = detail;

        Pos2D last = source[0];
        result.add(last);

        int sourceIndex = 0;

        while (sourceIndex < sourceCount) {

            Pos2D current = source[sourceIndex];

            float dist = GeoMath.distance(last, current);

            if (part < dist) {

                float dx = current.getX() - last.getX();
                float dy = current.getY() - last.getY();

                float newX = last.getX() + dx * part / dist;
                float newY = last.getY() + dy * part / dist;

                last = new Pos2D(newX, newY);
                result.add(last);

                part = detail;

            } else {

                last = new Pos2D(current);
                part -= dist;
                sourceIndex += 1;

            }

        }

        return result;

    }

    /**
     * top holds the smallest y and bottom the largest; an empty array returns null.
     */
    public static Rect2D getSurroundingRect(Pos2D[] source) {

        Rect2D result = null;

        for (Pos2D pos : source) {

            if (result == null) {

                result = new Rect2D();

                result.left = pos.x;
                result.right = pos.x;
                result.top = pos.y;
                result.bottom = pos.y;

            } else {

                result.left = Math.min(result.left, pos.x);
                result.right = Math.max(result.right, pos.x);
                result.top = Math.min(result.top, pos.y);
                result.bottom = Math.max(result.bottom, pos.y);

            }

        }

        return result;

    }

    /**
     * Builds a new list holding the same element references in reverse order.
     */
    public static ArrayList<Pos2D> invert(ArrayList<Pos2D> source) {

        ArrayList<Pos2D> result = new ArrayList<Pos2D>();

        for (int ind = source.size() - 1; ind >= 0; ind--) {

            result.add(source.get(ind));

        }

        return result;

    }

    /**
     * Shifts the polygon so the point sits at the origin and gives each vertex a quadrant 0 to 3.
     * Each edge adds +1 or -1 for a step to a neighbouring quadrant, and +2 or -2 when it jumps to
     * the opposite quadrant. One full turn around the origin totals plus or minus 4.
     */
    public static int isInsidePolygon(Pos2D point, Pos2D[] polygon) {
        // Returnwert:
        // +1: Es liegt innerhalb.
        //  0: Es liegt auf einer Kante.
        // -1: Es liegt außerhalb.
        // Sonst: Vielfaches von 4 bei mehrfach umlaufenden Polygonen.

        int c, c1;
        int i;
        int x1, y1, x2, y2;
        int alpha;

        int count = polygon.length;

        if (count == 0)
            return -1;

        alpha = 0;

        // The cast truncates towards zero, so fractional coordinates are dropped: 2.7 becomes 2.
        int px = (int) (point.x * 1f);
        int py = (int) (point.y * 1f);

        int[] x = new int[count];
        int[] y = new int[count];

        for (i = 0; i < count; i++) {
            Pos2D p = polygon[i];

            x[i] = (int) (p.x * 1f - px);
            y[i] = (int) (p.y * 1f - py);
        }

        // Starting from the last vertex makes the first edge examined the closing edge back to
        // vertex 0.
        x1 = x[count - 1];
        y1 = y[count - 1];

        if (y1 <= 0)
            if (x1 <= 0)
                c1 = 0;
            else
                c1 = 1;
        else if (x1 <= 0)
            c1 = 3;
        else
            c1 = 2;

        for (i = 0; i < count; i++) {
            x2 = x[i];
            y2 = y[i];
            if (y2 <= 0)
                if (x2 <= 0)
                    c = 0;
                else
                    c = 1;
            else if (x2 <= 0)
                c = 3;
            else
                c = 2;

            // Binary minus binds tighter than &, so this is the quadrant step modulo 4 even when
            // negative: from 3 to 0 gives -3 & 3 = 1, a counterclockwise step.
            switch (c - c1 & 3) {
                case 0:
                    break;
                case 1:
                    alpha++;
                    break;
                case 3:
                    alpha--;
                    break;
                case 2:
                    // The cross product is zero when the origin lies on the line through two
                    // vertices in opposite quadrants, which places the point on that edge.
                    if ((x2 - x1) * y2 == (y2 - y1) * x2)
                        return 0;
                    int zaehler = (x1 - x2) * y2 + (y2 - y1) * x2;
                    int zaehlerS = 1;
                    if (zaehler < 0)
                        zaehlerS = -1;
                    int qs;
                    if (c1 == 2 || c1 == 0) {
                        int nenner = (x1 - x2) + (y1 - y2);
                        int nennerS = 1;
                        if (nenner < 0)
                            nennerS = -1;
                        if ((zaehlerS * nennerS) > 0)
                            qs = 3;
                        else
                            qs = 1;
                    } else {

                        int nenner = (x1 - x2) + (y2 - y1);
                        int nennerS = 1;
                        if (nenner < 0)
                            nennerS = -1;
                        if ((zaehlerS * nennerS) > 0)
                            qs = 2;
                        else
                            qs = 0;

                    }

                    switch (qs - c1 & 3) {
                        case 1:
                            alpha += 2;
                            break;
                        case 3:
                            alpha -= 2;
                            break;
                        default:
                            GOinLog.d("GeoMath", "Fehler in isInsidePolygon");
                            break;
                    }
                    break;
            }
            x1 = x2;
            y1 = y2;
            c1 = c;
        }

        // Plus or minus 4 means inside and 0 outside; other multiples of 4, such as 8 for a ring
        // wound twice, are returned as they are, and any other total throws.
        switch (alpha) {
            case -4:
            case 4:
                return 1;
            case 0:
                return -1;
            default:

                if ((alpha & 3) != 0)
                    throw new IllegalArgumentException();

                return alpha;
        }

    }

}
