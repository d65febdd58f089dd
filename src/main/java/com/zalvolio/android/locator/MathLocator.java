/*
 * Static helpers used across the locator: angle differences around a centre point, current time in
 * several formats, a case-insensitive string hash, Wi-Fi frequency to channel number, signal
 * strength to percentage, barometric pressure to height, and projection of a GPS position onto a
 * local metric plane. The projection in TransformToLocationPos is the inverse of
 * MapTileSystem.locationPosToLatLong, which uses the same radii and the same 5000 offset. None of
 * the methods keep state between calls.
 */
package com.zalvolio.android.locator;

import android.graphics.PointF;
import android.text.format.Time;

class MathLocator {

    /**
     * Polar and equatorial earth radii in metres; they set the circumferences used by
     * TransformToLocationPos.
     */
    private static double radiusPol     = 6356752.314;
    private static double radiusEquator = 6378137;

    // Sekunden zwischen 01.01.1970 und 01.01.2000
    private static final long OFFSET_IN_SEC_1970_TO_2000 = 946684800L;

    /**
     * Starting value and multiplier of the rolling string hash in GetHash.
     */
    private final static int SEED  = 173;
    private final static int PRIME = 37;

    private final static float FEETS_PRO_HPASCAL = (float) 27.0;
    private final static float FEETS_PRO_METER   = (float) 3.2808;
    /**
     * Metres of height per hPa of pressure difference; used by both pressure-to-height
     * conversions.
     */
    private final static float METER_PRO_HPASCAL  = (float) 8.2297;


    /**
     * With both inputs in (-π, π], as atan2 returns them, the raw difference lies in (-2π, 2π), so
     * adding 2π once gives a result in [0, 2π); for example 3.0 to -3.0 gives -6.0 + 2π ≈ 0.283.
     */
    public static double getPositiveAngleBetween(double angleInRadians1, double angleInRadians2)
    {
        double deltaAngleInRadiant = angleInRadians2 - angleInRadians1;
        if (deltaAngleInRadiant < 0)
        {
            deltaAngleInRadiant += 2.0 * Math.PI;
        }

        return deltaAngleInRadiant;
    }


    public static double getNegativeAngleBetween(double angleInRadians1, double angleInRadians2)
    {
        // The turn the other way round; equal inputs give 2π rather than 0.
        return 2.0 * Math.PI - getPositiveAngleBetween(angleInRadians1, angleInRadians2);
    }

    public static double getPositiveAngleBetween(PointF startPos, PointF centre, PointF endPos)
    {
        // Direction of each point seen from the centre, with y negated so that downward-growing
        // screen y counts as upward in the angle.
        double angleInRadians1 = Math.atan2(-(centre.y - startPos.y), centre.x - startPos.x);
        double angleInRadians2 = Math.atan2(-(centre.y - endPos.y), centre.x - endPos.x);

        return getPositiveAngleBetween(angleInRadians1, angleInRadians2);
    }

    public static double getPositiveAngleBetween(Pos2D startPos, Pos2D centre, Pos2D endPos)
    {
        // Same calculation as the PointF overload, for Pos2D points.
        double angleInRadians1 = Math.atan2(-(centre.y - startPos.y), centre.x - startPos.x);
        double angleInRadians2 = Math.atan2(-(centre.y - endPos.y), centre.x - endPos.x);

        return getPositiveAngleBetween(angleInRadians1, angleInRadians2);
    }

    public static String getTimeNow()
    {
        Time iTime = new Time();
        String retString = null;

        iTime.setToNow();
        // Pattern gives two-digit day, month, four-digit year, then hour and minute in local time.
        retString = iTime.format("%d.%m.%Y %H:%M");

        return retString;
    }

    public static long getTimeNowInMs()
    {
        Time iTime = new Time();
        long retLong = 0;
        iTime.setToNow();
        // Milliseconds since 1970 for the current local time; false means the daylight-saving flag
        // is used as set.
        retLong = iTime.toMillis(false);
        return retLong;
    }

    public static long getTimeNowInSecondsSince2000()
    {
        long retVal = 0;

        Time iTime = new Time();
        iTime.setToNow(); 
        retVal = iTime.toMillis(false);
        retVal = retVal / 1000;
        // Seconds since 1970 minus the fixed offset; times before 2000 come out negative.
        retVal = retVal - OFFSET_IN_SEC_1970_TO_2000; 

        return retVal;
    }


    // combine two fields into a one seed
    public static int GetHash( int aSeed, char aValue)
    {
        // The char is widened to int and the product wraps on overflow; for example seed 173 with
        // 'a' (97) gives 37 * 173 + 97 = 6498.
        return PRIME * aSeed +  aValue;
    }

    public static int GetHash ( int aSeed, char[] aValue )
    {
        int seed = aSeed;
        // A null array gives 0 whatever the seed; an empty array returns the seed unchanged.
        if(aValue==null)
        {
            // null pointer... return null hash
            seed = 0;
        }
        else
        {
            int len = aValue.length;
            for ( int i=0; i<len; ++i)
            {
                char val = aValue[i];
                seed = GetHash(seed, val);
            }
        }
        return seed;
    }


    public static int GetHash ( String aString )
    {
        // Lower-casing first makes the hash case-insensitive; a null string throws
        // NullPointerException here.
        String strLower = aString.toLowerCase();
        char[] charArray = strLower.toCharArray(); 

        return GetHash( SEED, charArray );
    }

    public static int frequToChannel (int frequ) 
    {
        // For example, 2412 gives 1, 2437 gives 6, 2484 gives 14 and 5180 gives 36.
        if (frequ == 2484)
            return 14;
        // 2484 is handled first because the 5 MHz spacing would give (2484 - 2407) / 5 = 15;
        // integer division truncates frequencies that are off the grid.
        if (frequ >= 5000)
            return (frequ - 5000)/5;
        return (frequ - 2407)/5;
    }

    public static int transformSignalStrengthToPercentage(float rawVal)
    {
        final float faxtor  = 1.0f;
        final float offset  = 75.833f;
        final float diffMin = 15.0f;

        // The cast truncates toward zero before diffMin is added; for example -80 gives -4.167,
        // then -4, then 11, and -50 gives 25 + 15 = 40.
        float transformedVal =  (int)(faxtor * rawVal + offset) + diffMin;

        // The result is clamped to 0..100, so very weak readings give 0 and strong ones give 100.
        if(transformedVal < 0) {transformedVal = 0;} 
        float maxVal = 100;
        if(transformedVal > maxVal) {transformedVal = maxVal;}
        return (int)transformedVal;
    }

    // Höhendifferenz in Metern bezogen auf den Normaldruck von 1013.25 hPa
    static public float absPressureToHeight(double pressureAbs)
    {
        double correctionHightMeter = 0;
        // Positive for pressure below 1013.25 hPa; for example 1003.25 hPa gives 10 * 8.2297 ≈
        // 82.3 m.
        correctionHightMeter = (1013.25 - pressureAbs)*METER_PRO_HPASCAL;

        return (float)correctionHightMeter;
    }

    // Höhendifferenz in Metern zu einer relativen Druckänderung
    static public float relPressureToHeight(double pressureRel)
    {
        double correctionHightMeter = 0;
        // A rise in pressure gives a negative height; for example +1 hPa gives about -8.23 m.
        correctionHightMeter = -(pressureRel)*METER_PRO_HPASCAL;
        return (float)correctionHightMeter;
    }

    /**
     * East-west distance is scaled by the cosine of the centre's latitude, so it is accurate only
     * near centerLoc. The centre maps to (5000, 5000) and y grows toward the south; for example
     * actPos equal to centerLoc gives exactly (5000, 5000).
     */
    public static Pos2D TransformToLocationPos(Gps_Pos centerLoc, Gps_Pos actPos)
    {
        Pos2D ret = new Pos2D();

        double currentDiameterPol     = 2*Math.PI*radiusPol;
        double currentDiameterEquator = 2*Math.PI*Math.cos(centerLoc.latitude*Math.PI/180.0)*radiusEquator; 
        double centerPosEquator = centerLoc.longitude*currentDiameterEquator/360.0;
        double centerPosPol     = centerLoc.latitude*currentDiameterPol/360.0;
        double lngPos = actPos.longitude*currentDiameterEquator/360.0;
        double latPos = actPos.latitude/360.0*currentDiameterPol;

        ret.x = (float) (lngPos + 5000 - centerPosEquator);
        ret.y = (float) (-(latPos - 5000 - centerPosPol));

        return ret;
    }
}
