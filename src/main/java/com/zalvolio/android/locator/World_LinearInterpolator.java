/*
 * Creates evenly spaced positions between two World_Position values, interpolating only x, y and
 * accuracy.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class World_LinearInterpolator
{
    public World_LinearInterpolator()
    {
        super();
    }
    
    public ArrayList<World_Position> createInterpolationPoints(World_Position start, World_Position destination)
    {
    	final int count=10;
    	
        ArrayList<World_Position> result = new ArrayList<World_Position>();
        if (start==null) return result;
        if (destination==null) return result;

        // With count 10, ind runs 1 to 8, so p goes 0.1 to 0.8: the start, the 0.9 step and the
        // destination are left out.
        for (int ind=1;ind<count-1;ind++)		// --> 8 Points
        {
        	float p=((float)ind)/count;
            World_Position pos = new World_Position();
            pos.x=start.x+(destination.x-start.x)*p;
            pos.y=start.y+(destination.y-start.y)*p;
            pos.accuracyInMeters=start.accuracyInMeters+(destination.accuracyInMeters-start.accuracyInMeters)*p;
            result.add(pos);
        }
        return result;
    }

}
