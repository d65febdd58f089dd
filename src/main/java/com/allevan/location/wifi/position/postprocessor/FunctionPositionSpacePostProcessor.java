package com.allevan.location.wifi.position.postprocessor;

import com.allevan.location.wifi.general.WifiPosition;

import java.util.ArrayList;

/**
 * \class   FunctionPositionSpacePostProcessor
 * \brief   WifiPositionPostProcessorFunction calculates the weightet sum of a specified number 
 *          of the lastPosition.
 * \details The output position is the weighted sum of the input position list. The weight of each 
 *          position is by the percentage of the input list. 
 *
 */
public class FunctionPositionSpacePostProcessor  extends WifiPositionPostProcessorFunction{

	private int countInterpolationPoints = 3; /// number of interpolation points
	
	/**
	 * constructor
	 */
	public FunctionPositionSpacePostProcessor() {
		super("PositionSpacePostProcessor");
		
	}

	/**
	 * starts the position space interpolation as a weighted sum of the positions
	 */
	@Override
	public ArrayList<WifiPosition> apply(ArrayList<WifiPosition> source) {
			
		int ind;
		int countPossibleLocations = source.size();;
		
		// With fewer than two entries the list is returned unchanged.
		if(countPossibleLocations >= 2){
			
			WifiPosition firstLocation = source.get(0);

			double posX = 0.0;
			double posY = 0.0;
			double posZ = 0.0;

			// scaling factor
			double fac = 0.0;
			// Weights are (1 - result) normalised over the first countInterpolationPoints entries,
			// so a lower result weighs more. Example: results 0.2 and 0.6 give fac 1.2 and weights
			// 0.67 and 0.33.
			for(ind=0;ind < countPossibleLocations && ind < countInterpolationPoints; ind++){
				double result = source.get(ind).getResult();
				fac += 1.0-result;
			}
				
			for(ind=0;ind < countPossibleLocations && ind < countInterpolationPoints; ind++){
				WifiPosition location = source.get(ind);
				double result = location.getResult();
				
				double percentage = (1.0-result)/fac;
				posX += location.getX()  * percentage;
				posY += location.getY()  * percentage;
				posZ += location.getZ()  * percentage;
			}	
			
			// The blended position overwrites the first entry and its result becomes 0; later
			// entries stay as they were.
			firstLocation.setResult(0.0);
			firstLocation.setX((float)posX);
			firstLocation.setY((float)posY);
			firstLocation.setZ((float)posZ);
		}
		
		return source;
	}

	/**
	 * getter 
	 * @return number of position points for interpolation
	 */
	public int getCountInterpolationPoints() {
		return countInterpolationPoints;
	}

	
	/**
	 * setter 
	 * @param countInterpolationPoints
	 */
	public void setCountInterpolationPoints(int countInterpolationPoints) {
		this.countInterpolationPoints = countInterpolationPoints;
	}

	@Override
	public void restart() {
		
	}
}
