/*
 * Holds a segment between two Pos3D at the z of p1, with slope a, intercept t and direction angle
 * computed once in the constructor. Point queries drop a perpendicular onto the segment and fall
 * back to the endpoints when its foot lies outside. Any point at a different z counts as
 * unreachable.
 */
package com.allevan.math;

import com.allevan.data.Pos3D;

public class Line3D {

    public final float z;
    public final Pos3D pos1;
    public final Pos3D pos2;

    public final double a;
    public final double t;
    public final double alphaInRadians;

    public Line3D(Pos3D p1, Pos3D p2) {

        z = p1.z;

        pos1 = p1;
        pos2 = p2;

        // Equal x values make this float division infinite or NaN, which is why the intersection
        // code handles vertical and horizontal lines before using a and t.
        a = (p1.y - p2.y) / (p1.x - p2.x);
        t = p1.y - a * p1.x;

        alphaInRadians = Math.atan2(p2.y - p1.y, p2.x - p1.x);

    }

    protected boolean isVerticalLine() {
        return pos1.x == pos2.x;
    }

    protected boolean isHorizontalLine() {
        return pos1.y == pos2.y;
    }

    public boolean isLeft(Pos3D pos) {
        double angle = RadiansMath.getPositiveAngleBetween(pos1, pos, pos2);
        return angle <= Math.PI;
    }

    /**
     * 0 gives pos1 and 1 gives pos2, with z taken from pos1.
     */
    public Pos3D getPercentagePos(float percentage) {
        float dx = pos2.x - pos1.x;
        float dy = pos2.y - pos1.y;
        float x = pos1.x + dx * percentage;
        float y = pos1.y + dy * percentage;
        return new Pos3D(x, y, pos1.getZ());
    }

    public float getLength() {
        return GeoMath.distance(pos1, pos2);
    }

    public float getWidth() {
        return Math.abs(pos1.x - pos2.x);
    }

    public float getHeight() {
        return Math.abs(pos1.y - pos2.y);
    }

    public boolean containsX(float x) {
        float minX = Math.min(pos1.x, pos2.x);
        float maxX = Math.max(pos1.x, pos2.x);
        return !(x < minX) && !(x > maxX);
    }

    public boolean containsY(float y) {
        float minY = Math.min(pos1.y, pos2.y);
        float maxY = Math.max(pos1.y, pos2.y);
        return !(y < minY) && !(y > maxY);
    }

    public float f(float x) {
        double y = a * x + t;
        return (float) y;
    }

    /**
     * Smallest of the two endpoint distances and, when the perpendicular foot lies within the
     * segment's bounds, the distance to that foot.
     */
    public float distanceTo(Pos3D pos) {

        if (pos.z != z)
            return Float.POSITIVE_INFINITY;

        float dist = Math.min(GeoMath.distance(pos, pos1), GeoMath.distance(pos, pos2));
        Pos3D p = getInteresctionPointOnLine(pos);

        if (p != null) {
            dist = Math.min(GeoMath.distance(pos, p), dist);
        }

        return dist;

    }

    /**
     * Measures along the axis with the larger extent to avoid dividing by a small difference; from
     * (0,0) to (10,2) a foot at (5,1) gives 0.5. Without a foot it returns 0 or 1 for the nearer
     * endpoint.
     */
    public float getRelPosition(Pos3D pos) {

        Pos3D interesectionPoint = getInteresctionPointOnLine(pos);

        if (interesectionPoint != null) {

            if (getWidth() > getHeight()) {

                return (interesectionPoint.x - pos1.x) / (pos2.x - pos1.x);

            } else {

                return (interesectionPoint.y - pos1.y) / (pos2.y - pos1.y);

            }

        }

        if (GeoMath.distance(pos, pos1) < GeoMath.distance(pos, pos2)) {
            return 0;
        }

        return 1;

    }

    public Pos3D getInteresctionPointOnLine(Pos3D pos) {

        if (pos.z != z)
            return null;

        Pos3D result;

        if (isVerticalLine()) {

            // Wenn die Gerade senkrecht steht,
            result = new Pos3D(pos1.x, pos.y, z);

        } else if (isHorizontalLine()) {

            // Wenn die Gerade waagerecht liegt,
            result = new Pos3D(pos.x, pos1.y, z);

        } else {

            // sonst
            // die Geradengleichung der dazu senkrechten Gerade
            double beta = alphaInRadians + Math.PI / 2.0;
            // The perpendicular through pos has slope m2 and intercept n2; equating it with y = a
            // x + t solves for x. For the segment (0,0) to (2,2) and pos (0,2): a = 1, m2 = -1, n2
            // = 2, so x = 1 and the foot is (1,1).
            double m2 = Math.tan(beta);
            float n2 = (float) (pos.y - pos.x * m2);

            // Schnittpunktgleichung lösen

            float x = (float) ((n2 - t) / (a - m2));
            float y = f(x);
            result = new Pos3D(x, y, z);

        }

        // A foot outside the segment's bounding box means it lies off the segment, so null is
        // returned.
        if (!containsX(result.x))
            result = null;
        else if (!containsY(result.y))
            result = null;

        return result;
    }

}
