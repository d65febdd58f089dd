/*
 * Produces evenly spaced intermediate positions between two given positions, blending coordinates
 * and accuracy linearly and taking quality from whichever end is nearer.
 */
package com.allevan.location.position.postprocessor;

import com.allevan.location.position.base.PositionBase;

import java.util.ArrayList;

public class LinearInterpolator {

	public LinearInterpolator() {
	}

	public ArrayList<PositionBase> createInterpolationPoints(PositionBase start, PositionBase destination)
	{
		ArrayList<PositionBase> result = new ArrayList<PositionBase>();
		
		// If either end is null the list comes back empty rather than throwing.
		if(start != null && destination != null)
		{
			int count = 10;
			// With count 10 the loop runs ind 1 to 8, giving eight points at fractions 0.1 to 0.8;
			// neither endpoint is included.
			for(int ind = 1;ind < (count - 1);ind++)
			{
				float p = (float)ind/(float)count;
				
				PositionBase pos = new PositionBase();
				pos.setX(start.getX() + (destination.getX() - start.getX()) * p );
				pos.setY(start.getY() + (destination.getY() - start.getY()) * p );
				pos.setAccuracyInMeter(start.getAccuracyInMeter() + (destination.getAccuracyInMeter() - start.getAccuracyInMeter())*p);
				// Quality is not blended: fractions 0.1 to 0.4 copy the start quality and 0.5 to
				// 0.8 the destination quality.
				if( p < 0.5f )
				{
					pos.setQuality(start.getQuality());
				}
				else
				{
					pos.setQuality(destination.getQuality());
				}
				result.add(pos);
			}
		}
		
		
		return result;
		
	}
	
}
