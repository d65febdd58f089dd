/*
 * Scores a reference point by how likely the scanned access points are to be seen on its plane,
 * given their signal strengths. The plane probability table is fetched lazily from the route map.
 * Each scanned AP's probability is multiplied into p, and the product is reduced to its geometric
 * mean.
 */
package com.allevan.location.wifi.position.positionfinder;

import com.allevan.data.MacAddress;
import com.allevan.location.service.LocationServiceBundleDataProvider;
import com.allevan.wifi.base.ApPlaneProbability;
import com.allevan.wifi.base.WifiRefPointCompact;
import com.allevan.wifi.map.route.WifiReferenceRouteMap;

import java.util.Set;
import java.util.TreeMap;

public class FunctionApToPlaneRelation extends PositionFinderFunction
{
    private ApPlaneProbability theApPlaneProbability = null;


    public FunctionApToPlaneRelation()
    {
        super("FunctionApToPlaneRelation");
    }

    @Override
    public void restart()
    {
    }

    public double calcCompact(WifiRefPointCompact refPoint, TreeMap<Long, Integer> scanAccessPointSignalStrengthByMacAdr, Set<Long> scanMacAdrList)
    {
        double countResults 		= 0.;
        double posResult			= 0.;

        float p						= 1f;


        // The lookup is retried on every call until the route map is available. Until then p stays
        // 1, so any non-empty scan scores 1.
        if (this.theApPlaneProbability == null)
        {
            WifiReferenceRouteMap wifiRefRouteMap = LocationServiceBundleDataProvider.getInstance().getWifiRefRouteMap();

            if (wifiRefRouteMap != null)
            {
                this.theApPlaneProbability = wifiRefRouteMap.getMacAdrRouteHelper().getApPlaneProbability();
            }
        }

        if (this.theApPlaneProbability != null)
        {
            Integer plane = refPoint.getPlane();

            for (Long l : scanMacAdrList)
            {
                MacAddress  macAdr  = new MacAddress(l.longValue());

                p *= this.theApPlaneProbability.getProbability(macAdr, plane, scanAccessPointSignalStrengthByMacAdr.get(l));
            }
        }


        // An empty scan leaves posResult at 0. Example: per-AP probabilities 0.5 and 0.8 give p =
        // 0.4, and 0.4^(1/2) ≈ 0.632.
        countResults = scanMacAdrList.size();

        if (countResults > 0)
        {
            double expo = 1.0 / countResults;

            // geometric mean of the per-AP probabilities
            posResult = Math.pow(p, expo);
        }

        double retValue = 0.;

        retValue = posResult;

        return retValue;
    }

}
