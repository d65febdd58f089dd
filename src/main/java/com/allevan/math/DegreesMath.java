/*
 * Computes angular differences in degrees, whatever the parameter names say, wrapping with 360;
 * isCCW treats a positive difference under 180 as counterclockwise.
 */
package com.allevan.math;

public class DegreesMath {

    public static double getPositiveAngleBetween(double angleInRadians1, double angleInRadians2) {
        double alpha = angleInRadians2 - angleInRadians1;
        // A single wrap assumes inputs in [0, 360): from 350 to 10 gives -340 + 360 = 20.
        if (alpha < 0) alpha += 360.0;
        return alpha;
    }

    public static double getNegativeAngleBetween(double angleInRadians1, double angleInRadians2) {
        return 360.0 - DegreesMath.getPositiveAngleBetween(angleInRadians1, angleInRadians2);
    }

    public static boolean isCCW(double angleInRadians1, double angleInRadians2) {
        double pa = DegreesMath.getPositiveAngleBetween(angleInRadians1, angleInRadians2);
        return pa < 180.0;
    }

}
