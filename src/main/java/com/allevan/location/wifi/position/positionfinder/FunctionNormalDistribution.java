/*
 * Scores a reference point against a scan by comparing each scanned access point's signal strength
 * with the strength stored at the reference point, using a normal distribution. Densities are
 * cached in a 100 by 100 table indexed [scan strength][reference strength], so both strengths must
 * lie in 0..99. calcCompact combines the per-AP densities in three ways, and the mode set with
 * setMode picks which one is returned. The instance keeps the cache and one mutable
 * NormalDistribution across calls.
 */
package com.allevan.location.wifi.position.positionfinder;

import com.allevan.data.MacAddress;
import com.allevan.debug.DebugSettings;
import com.allevan.log.PipeLine;
import com.allevan.log.WriteToServerPipe;
import com.allevan.wifi.base.WifiRefPointCompact;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class FunctionNormalDistribution extends PositionFinderFunction
{
    public static final int MODE_POSITIVE_PROP 	= 1;
    public static final int MODE_NEGATIVE_PROP 	= 2;
    public static final int MODE_AVERAGE_PROP 	= 3;

    private boolean[][]	fAvailable; //set by constructor in constructor in range of the ap-signalstrength (int values).
    private float[][]   probTable;  //set by constructor in constructor in range of the ap-signalstrength (int values).
    private NormalDistribution normalDistribution;

    private DebugSettings theDebugSettings = null;

    private boolean useNegCriterium;

    private final double PROP_AP_ALREADY_EXISTS = .8;
    private final double PROP_SEEN_IF_AP_EXISTS = .8;

    /**
     * 0.8 * 0.8 = 0.64, the chance that an AP both still exists and is received.
     */
    private final double PROP_AP_IN_SCAN = PROP_SEEN_IF_AP_EXISTS * PROP_AP_ALREADY_EXISTS;

    private int mode  	= MODE_AVERAGE_PROP;

    public FunctionNormalDistribution()
    {
        super("NormalDistributionFunction");

        this.fAvailable 		= new boolean[100][100];
        this.probTable 			= new float[100][100];
        this.theDebugSettings	= null;

        this.init();

        this.theDebugSettings = DebugSettings.getInstance();

        // Fills the diagonal with the density at the mean for each strength. calcCompact divides
        // by these values, so an AP whose reference strength equals its scan strength contributes
        // a ratio of 1.
        for(int i = 0; i < 100; i++)
        {
            double sigma = this.getSigma((double)i);
            this.normalDistribution.setExpectedValue((double)(i));
            this.normalDistribution.setSigma(sigma);

            double prob = this.normalDistribution.f(i);

            this.fAvailable[i][i] 	= true;
            this.probTable[i][i] 	= (float)prob;
        }
    }

    public void setMode(int mode_)
    {
        this.mode = mode_;
    }

    public void setUseNegCriterium(boolean value_)
    {
        this.useNegCriterium = value_;
    }

    protected void init()
    {
        this.normalDistribution = new NormalDistribution();
    }

    /**
     * Both helpers ignore the address and return 1 - 0.8 = 0.2.
     */
    private double getProbabiltyApRemoved(MacAddress	macAdr)
    {
        return 1. - PROP_AP_ALREADY_EXISTS;
    }

    private double getProbabiltyApReceiveFailed(MacAddress	macAdr)
    {
        return 1. - PROP_SEEN_IF_AP_EXISTS;
    }

    /**
     * Sigma grows linearly from 2 at strength 0 to 10 at strength 30 and stays at 10 above that;
     * for example, strength 15 gives 2 + 8 * 0.5 = 6.
     */
    protected double getSigma(double signalStrength)
    {
        double minValue = 2.;   //left side start
        double maxValue = 10.;  //right side end value
        double maxSignal = 30.;
        double diffValue = maxValue - minValue;

        double divParam = signalStrength / maxSignal;

        if (divParam > 1.0) divParam = 1.0;

        return (minValue + (diffValue * divParam));
    }

    /**
     * Rises linearly from 0.5 at strength 0 to 1 at strength 10; strength 5 gives 0.75.
     */
    protected double getNegProbability(double signalStrength)
    {
        double maxValueSignalStrength = 10.;

        if (signalStrength >= maxValueSignalStrength)
            return 1.0;
        else
            return (.5 * signalStrength / maxValueSignalStrength) + .5;
    }

    public void restart()
    {

    }

    public double calcCompact(WifiRefPointCompact refPoint, TreeMap<Long, Integer> scanAccessPointSignalStrengthByMacAdr, Set<Long> scanMacAdrList)
    {
        double w8					= 0.;
        double currentProbability 	= 0.;
        double countResults 		= 0.;
        double posResult			= 1.;
        double negResult			= 1.;

        double sigma = 0.0;


        Integer signalStrengthInScan = 0;
        Long scanedAPMacAdr;

        TreeMap<Long, Integer> refAccessPointSignalStrengthByMacAdr = refPoint.getRefScan().getSignalStrengthByMacAddresses();

        Iterator<Long> iter = scanMacAdrList.iterator();

        int signalStrengthInRefPoint;

        //Probability of each scanned AP's signal strength against the ref-point's signal strength (0 if the AP is not in the ref-point).
        while (iter.hasNext())
        {
            currentProbability 	= 0.;
            scanedAPMacAdr 			= iter.next();

            // An AP missing from the reference point is compared as strength 0, so it gets the
            // density at 0 under the scan's curve.
            signalStrengthInRefPoint = 0;

            if (refAccessPointSignalStrengthByMacAdr.containsKey(scanedAPMacAdr))
            {
                signalStrengthInRefPoint 	= refAccessPointSignalStrengthByMacAdr.get(scanedAPMacAdr);
            }

            signalStrengthInScan	= scanAccessPointSignalStrengthByMacAdr.get(scanedAPMacAdr);


            if (this.fAvailable[signalStrengthInScan][signalStrengthInRefPoint])
            {
                currentProbability = this.probTable[signalStrengthInScan][signalStrengthInRefPoint];
            }
            else
            {
                // On a cache miss the curve is centred on the scan strength with that strength's
                // sigma, evaluated at the reference strength, and the result is stored for later
                // calls.
                sigma = this.getSigma((double)signalStrengthInScan);
                this.normalDistribution.setExpectedValue((double)(signalStrengthInScan));
                this.normalDistribution.setSigma(sigma);


                currentProbability = this.normalDistribution.f(signalStrengthInRefPoint);

                this.fAvailable[signalStrengthInScan][signalStrengthInRefPoint] 	= true;
                this.probTable[signalStrengthInScan][signalStrengthInRefPoint] 		= (float)currentProbability;
            }

            // negResult builds up the chance that no AP matches, and w8 the plain sum of
            // densities.
            negResult *= (1. - currentProbability);

            w8 += currentProbability;
            countResults++;

            // The floor of 0.001 keeps a single far-off AP from forcing the whole product to 0.
            if(currentProbability < 0.001)
            {
                currentProbability = 0.001;
            }

            // Each factor is normalised by the diagonal density of the reference strength, not the
            // scan strength, so it can exceed 1. Example: scan 20 against reference 27 has sigma
            // 7.33 and density ≈ 0.0345, while diagonal 27 has sigma 9.2 and density ≈ 0.0434,
            // giving a ratio ≈ 0.80. Scan 5 against reference 6 gives ≈ 0.114 / 0.111 ≈ 1.03.
            posResult *= (currentProbability / this.probTable[signalStrengthInRefPoint][signalStrengthInRefPoint]);
        }

        // When the debug key is enabled, sends 1 - negResult, the chance that at least one AP
        // matches, to the debug pipe.
        if ((this.theDebugSettings.isDebug("POS_PROB TOTAL_NEG", 1) == true))
        {
            double notResultInv = (1. - negResult);


            WriteToServerPipe.getInstance().send("Debug_1", new PipeLine("POS_PROB TOTAL_NEG =" + notResultInv));
        }

        // Set Negative Criterium, if AP is in current ref-Point, but AP is not in the scan
        Iterator<Long> iterRefSignalStrength;

        this.useNegCriterium = false;

        if (this.useNegCriterium == true)
        {
            iterRefSignalStrength = refAccessPointSignalStrengthByMacAdr.keySet().iterator();

            double fac = 0.;

            while (iterRefSignalStrength.hasNext())
            {
                currentProbability 	= 0.;

                Long macAdrInRefPoint = (long)iterRefSignalStrength.next();

                if (scanMacAdrList.contains(macAdrInRefPoint) == false)
                {
                    signalStrengthInRefPoint 	= refAccessPointSignalStrengthByMacAdr.get(macAdrInRefPoint);

                    currentProbability 			= this.getNegProbability(signalStrengthInRefPoint);


                    fac = (1. - PROP_AP_IN_SCAN * currentProbability);

                    posResult 	*= fac;
                    negResult 	*= (PROP_AP_IN_SCAN * currentProbability);

                    w8 += fac;
                    countResults++;

                }
            }
        }


        // Takes the countResults-th root so that scores stay comparable between scans with
        // different AP counts. Two ratios of 0.8 and 0.5 give sqrt(0.4) ≈ 0.632. With no APs,
        // posResult stays 1.
        if (countResults > 0)
        {
            double expo = 1.0 / countResults;

            double posProbExp = Math.pow(posResult, expo);

            posResult = posProbExp;
        }

        this.theDebugSettings.isDebug("AVERAGE TOTAL", 1);

        double retValue = 0.;

        // An unknown mode falls back to the normalised positive result.
        switch(this.mode)
        {
            case MODE_POSITIVE_PROP:
            {
                retValue = posResult;

                break;
            }
            // Returns the same quantity as the debug value above: 1 minus the product of (1 -
            // density).
            case MODE_NEGATIVE_PROP:
            {
                retValue = negResult;

                retValue = (1. - retValue);

                break;
            }
            // Returns the raw sum of densities, not divided by the AP count, so it grows with the
            // number of scanned APs.
            case MODE_AVERAGE_PROP:
            {
                retValue = w8;
                break;
            }
            default:
                retValue = posResult;
                break;
        }

        return retValue;
    }
}
