/*
 * Smooths the move from one position to the next: setNextPosition copies a new target and asks
 * LinearInterpolator for steps from the position currently due, and each createCurrentPosition
 * call hands out the next step, then the target itself once the steps run out. The index, target
 * and step list are shared by both methods, so a new target restarts the walk from wherever the
 * previous one had reached.
 */
package com.allevan.location.position.postprocessor;

import com.allevan.location.position.base.PositionBase;

import java.util.ArrayList;

public class PositionInterpolator {

	private LinearInterpolator linearInterpolator;
	
	private PositionBase lastPosition;
	private PositionBase nextPosition;

	private int currentInterpolationInd = 0;
	
	private boolean postionValid = false;

	private ArrayList<PositionBase> interpolationPoints;
	
	public PositionInterpolator()
	{
		linearInterpolator = new LinearInterpolator();
	}
	

	/**
	 * Copies only x, y, timestamp, accuracy and quality, so later changes to the caller's object
	 * do not move the stored target.
	 */
	protected PositionBase createPosition(PositionBase source)
	{
		PositionBase result = new PositionBase();
		
		result.setX(source.getX());
		result.setY(source.getY());
		result.setTimestamp(source.getTimestamp());
		result.setAccuracyInMeter(source.getAccuracyInMeter());
		result.setQuality(source.getQuality());

		return result;
	}

	
	public void setNextPosition(PositionBase nextLocation)
	{
		if(nextLocation != null)
		{
			// The first target only primes the interpolator; createCurrentPosition keeps returning
			// null until a second target arrives.
			if(nextPosition == null)
			{
				nextPosition = createPosition(nextLocation);
				postionValid = false;
			}
			else
			{
				postionValid = true;
				// Takes one step from the old walk as the new start; on the second target, with no
				// step list yet, that start is the first target itself.
				lastPosition = createCurrentPosition();
				nextPosition = createPosition(nextLocation);
				interpolationPoints = linearInterpolator.createInterpolationPoints(lastPosition, nextPosition);
				currentInterpolationInd = 0;
			}
		}
	}

	public PositionBase createCurrentPosition()
	{
		PositionBase result = null;
		
		if(postionValid == false)
		{
			result = null;
		}
		else
		{
			// The index advances on every call, so after the eight steps each call returns
			// nextPosition, the stored instance rather than a copy.
			int ind = currentInterpolationInd;
			currentInterpolationInd++;
			
			int countInterpolationSteps = 0;
			if(interpolationPoints != null)
			{
				countInterpolationSteps = interpolationPoints.size();
			}
			
			
			if(ind >= countInterpolationSteps)
			{
				result = nextPosition;
			}
			else
			{
				result = interpolationPoints.get(ind);
			}
		}
		return result;
	}
	
}
