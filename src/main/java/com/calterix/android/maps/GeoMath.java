package com.calterix.android.maps;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zalvolio.android.ar.RelPoint;
import com.zalvolio.android.ar.RelRect;

/**
 * Static collection of different geometry algorithms.
 */
class GeoMath {
    /**
     * Logarithm to the base 2.
     *
     * @param val The value to calculate the result for.
     * @return The result.
     */
    public static double log2(double val) {
        // Example: log2(8) = 3. Zero gives negative infinity and negative values give NaN.
        return Math.log(val) / Math.log(2);
    }


    // return distance between pt and rect in pt coordinates
    public static double distToRect(RelRect r, RelPoint pt) {
        // Clamps the point onto the rect and returns the distance to that clamped point; 0 inside
        // or on the border. Example: rect 0..1 on both axes, point (3, 5) clamps to (1, 1),
        // distance sqrt(4 + 16) ≈ 4.47.
        double x1, x2, y1, y2, dx, dy;
        x1 = r.left;
        x2 = r.right;
        y1 = r.top;
        y2 = r.bottom;
        if (pt.x >= x1 && pt.x <= x2 && pt.y >= y1 && pt.y <= y2)
            return 0.0; // pt inside r
        else {
            if (pt.x < x1)
                x1 = x1;
            else if (pt.x > x2)
                x1 = x2;
            else
                x1 = pt.x;
            if (pt.y < y1)
                y1 = y1;
            else if (pt.y > y2)
                y1 = y2;
            else
                y1 = pt.y;

            dx = pt.x - x1;
            dy = pt.y - y1;
            return Math.sqrt(dx * dx + dy * dy);
        }
    }

    /**
     * pts holds x,y pairs and needs at least one pair; an empty or odd-length array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static RectF createSurroundingRect(float pts[]) {

        float minx = pts[0];
        float maxx = pts[0];
        float miny = pts[1];
        float maxy = pts[1];
        for (int ind = 2, count = pts.length; ind < count; ind += 2) {
            float x = pts[ind];
            float y = pts[ind + 1];
            if (x < minx)
                minx = x;
            if (x > maxx)
                maxx = x;
            if (y < miny)
                miny = y;
            if (y > maxy)
                maxy = y;
        }
        return new RectF(minx, miny, maxx, maxy);
    }

    public static double distance(Point pt1, Point pt2) {
        double dx = pt1.x - pt2.x;
        double dy = pt1.y - pt2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double distance(Point pt1, PointF pt2) {
        double dx = pt1.x - pt2.x;
        double dy = pt1.y - pt2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double distance(PointF pt1, PointF pt2) {
        double dx = pt1.x - pt2.x;
        double dy = pt1.y - pt2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double distance(PointD pt1, double scrx, double scry) {
        double dx = pt1.x - scrx;
        double dy = pt1.y - scry;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static Point transform(Matrix m, Point pt) {
        float[] cd = new float[]{pt.x, pt.y};
        m.mapPoints(cd);
        // The cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
        return new Point((int) cd[0], (int) cd[1]);
    }

    public static PointF transform(Matrix m, PointF pt) {
        float[] cd = new float[]{pt.x, pt.y};
        m.mapPoints(cd);
        // Also truncated to whole numbers, although the result is a PointF.
        return new PointF((int) cd[0], (int) cd[1]);
    }

    /**
     * Z component of (A - B) x (C - B); its sign gives the turn direction at B. Example: A (1,0),
     * B (0,0), C (0,1) gives 1*1 - 0*0 = 1.
     */
    public static float CrossProductLength(float Ax, float Ay, float Bx, float By, float Cx, float Cy) {
        // Get the vectors' coordinates.
        float BAx = Ax - Bx;
        float BAy = Ay - By;
        float BCx = Cx - Bx;
        float BCy = Cy - By;


        // Calculate the Z coordinate of the cross product.
        return (BAx * BCy - BAy * BCx);
    }

    /**
     * Convex when every nonzero turn has the same sign, so either winding direction passes and
     * collinear triples are ignored. An empty array returns true.
     */
    public static boolean isConvex(PointF[] Points) {
        boolean got_negative = false;
        boolean got_positive = false;
        final int num_points = Points.length;

        for (int A = 0; A < num_points; A++) {
            final int B = (A + 1) % num_points;
            final int C = (B + 1) % num_points;

            final float cross_product =
                    CrossProductLength(Points[A].x, Points[A].y,
                            Points[B].x, Points[B].y,
                            Points[C].x, Points[C].y);
            if (cross_product < 0) {
                got_negative = true;
            } else if (cross_product > 0) {
                got_positive = true;
            }
            if (got_negative && got_positive) return false;
        }

        // If we got this far, the polygon is convex.
        return true;
    }

    /**
     * Determines whether a specified point lies inside or outside a polygon.
     *
     * @param point   The point to query, in the same coordinate system as the <code>polygon</code>.
     * @param polygon The polygon given as a list of vertices given in the same coordinate system as the <code>point</code>.
     * @return Positive values (+1) indicate that the point lies <b>inside</b> the polygon.<br />
     *         0 indicates that the point lies exactly on the polygon <b>edge</b> (PointOnEdge).<br />
     *         Negative values (-1) indicate that the point lies <b>outside</b> the polygon.
     */
    public static int isInsidePolygon(PointF point, PointF[] polygon) {
        // An empty polygon counts as outside.
        final int polygonLength = polygon.length;
        if (polygonLength == 0) {
            return -1;
        }
        int i, alpha = 0;
        int xold, yold, xnew, ynew;
        final int testx, testy;

        // Coordinates are truncated to whole units before the test, so fractional positions are
        // lost.
        testx = (int) ((point.x) * 1);
        testy = (int) ((point.y) * 1);
        // Vertices are shifted so the test point becomes the origin.
        final int[] centX = new int[polygonLength];
        final int[] centY = new int[polygonLength];
        for (i = 0; i < polygonLength; i++) {
            centX[i] = (int) ((((polygon[i]).x) * 1) - testx);
            centY[i] = (int) ((((polygon[i]).y) * 1) - testy);
        }
        // Starting from the last vertex includes the closing edge from last to first.
        xold = centX[polygonLength - 1];
        yold = centY[polygonLength - 1];

        // Quadrants: 0 is x<=0,y<=0; 1 is x>0,y<=0; 2 is x>0,y>0; 3 is x<=0,y>0.
        int quadoldnew, quadold, quadnew;
        int qsigma, qxy1, qxy2;

        // quadrant of the last vertex relative to the test point
        if (yold <= 0) {
            if (xold <= 0)
                quadold = 0;
            else
                quadold = 1;
        } else {
            if (xold <= 0)
                quadold = 3;
            else
                quadold = 2;
        }

        for (i = 0; i < polygonLength; i++) {
            // get next point
            xnew = centX[i];
            ynew = centY[i];

            // calculating the quadrant
            if (ynew <= 0) {
                if (xnew <= 0)
                    quadnew = 0;
                else
                    quadnew = 1;
            } else {
                if (xnew <= 0)
                    quadnew = 3;
                else
                    quadnew = 2;
            }
            // Quadrant step modulo 4: 1 is a quarter turn one way, 3 a quarter turn back, 2 a jump
            // across the origin. Example: old 3, new 0 gives (0 - 3) & 3 = 1. alpha sums these
            // quarter turns.
            quadoldnew = ((quadnew - quadold) & 3);
            switch (quadoldnew) {
                case 0:
                    break;
                case 1:
                    alpha++;
                    break;
                case 2:
                    // the edge jumps to the opposite quadrant

                    // the test point lies exactly on the edge
                    if (0 == ((xnew - xold) * ynew - (ynew - yold) * xnew)) {
                        return (0);
                    }

                    // decide on which side of the test point the edge passes
                    if ((quadold == 2) || (quadold == 0)) {
                        qxy1 = ((xold - xnew) * ynew + (ynew - yold) * xnew);
                        if (qxy1 < 0)
                            qxy1 = -1;
                        else
                            qxy1 = 1;
                        qxy2 = ((xold - xnew) + yold - ynew);
                        if (qxy2 < 0)
                            qxy2 = -1;
                        else
                            qxy2 = 1;
                        if (qxy1 * qxy2 > 0)
                            qsigma = 3;
                        else
                            qsigma = 1;
                    } else {
                        qxy1 = ((xold - xnew) * ynew + (ynew - yold) * xnew);
                        if (qxy1 < 0)
                            qxy1 = -1;
                        else
                            qxy1 = 1;
                        qxy2 = ((xold - xnew) + ynew - yold);
                        if (qxy2 < 0)
                            qxy2 = -1;
                        else
                            qxy2 = 1;
                        if (qxy1 * qxy2 > 0)
                            qsigma = 2;
                        else
                            qsigma = 0;
                    }

                    // The diagonal jump becomes two quarter turns in the direction of the quadrant
                    // qsigma the edge passes, adding +2 or -2.
                    quadoldnew = ((qsigma - quadold) & 3);
                    switch (quadoldnew) {
                        case 1:
                            alpha += 2;
                            break;
                        case 3:
                            alpha -= 2;
                            break;
                    }
                    break;
                case 3:
                    alpha--;
                    break;
            }

            // Prepare for next point
            xold = xnew;
            yold = ynew;
            quadold = quadnew;


        }
        // One full turn either way (+4 or -4) means inside and 0 means outside. Other multiples of
        // 4, such as 8, are returned as is; anything not a multiple of 4 throws
        // IllegalArgumentException.
        switch (alpha) {
            case 4:
            case -4:
                return (+1);
            case 0:
                return (-1);
            default:
                if ((alpha & 0x3) != 0)  // alpha == (-)4*n ?
                    throw new IllegalArgumentException();
        }
        return (alpha);
    }
}
