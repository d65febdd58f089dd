package com.allevan.location.wifi.position.postprocessor;

import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.math.GeoMath;

import java.util.ArrayList;

/**
 * \class   FunctionCalcAccurancyPostProcessor
 * \brief   WifiPositionPostProcessorFunction making Accuracy from the positions
 * \details This function filters the incoming positions by the accuracy barriers
 *          The position, used for Accuracy Barriers - must have the maximum result (they are in the beginnen of the list)
 *
 */
public class FunctionCalcAccurancyPostProcessor extends WifiPositionPostProcessorFunction{
	
	private int counterHistory = 0;	/// number of history counter
	private final int MAX_CALC_ACCURANCY_HISTORY = 10;	/// maximum history count
	private final float[] history; /// list of averaging meters
	
	/**
	 * constructor
	 */
	public FunctionCalcAccurancyPostProcessor() {
		super("CalcAccuracyPostProcessor");
		
		history = new float[MAX_CALC_ACCURANCY_HISTORY];
		for(int ind=0;ind < MAX_CALC_ACCURANCY_HISTORY; ind++){
			history[ind] = 0.0f;	
		}	
	}

	
	/**
	 * starts post processing
	 */
	@Override
	public ArrayList<WifiPosition> apply(ArrayList<WifiPosition> source) {
		 
		double resultBarrier = 0.5;
		
		double counter = 0.0;
		double dist = 0.0;
		WifiPosition firstLocation = null;
		// The first entry is the reference. Each later entry adds its distance from it, weighted
		// by how close its result is to the reference result. The list is expected sorted by
		// result, so the loop stops at the first entry more than 0.5 above the reference.
		for (WifiPosition currentPosition : source) {
			
			if(firstLocation == null){
				firstLocation = currentPosition;
				continue;
			}
			
			double result1 = firstLocation.getResult();
			double result2 = currentPosition.getResult();
			double diff = result2 - result1;
			if(diff > resultBarrier){ // Barriere fuer druchschnittliche Genauigkeit
				
				break;
			}
			
			double currentDist = GeoMath.distance(currentPosition.getPos2D(), firstLocation.getPos2D());
			// Example: results 0.1 and 0.3 give diff 0.2 and weight 0.3.
			double p = resultBarrier - diff; //percentage 0.0 bis 0.5
			
			dist += p * currentDist;
			counter += p;
		}
		
		// Stays 0 with fewer than two entries or when the second already exceeds the barrier; then
		// no accuracy is set and the history is unchanged.
		if(counter != 0.0){
			
			float radius = (float)(dist/counter);
			
			// Ring buffer of the last 10 radii; the average counts only the slots filled so far.
			history[counterHistory % MAX_CALC_ACCURANCY_HISTORY] = radius;
			// number of filled history entries, including the current one
			int maxInd = counterHistory + 1; 
			if(maxInd >= MAX_CALC_ACCURANCY_HISTORY) maxInd = MAX_CALC_ACCURANCY_HISTORY;
			radius = 0.0f;
			for(int ind=0;ind < maxInd; ind++){
				radius += history[ind];	
			}	
			radius = radius / (float)maxInd; 
			
			// Accuracy never drops below 5, whatever the averaged distance.
			if(radius < 5.0f) radius = 5.0f; 
			
			for (WifiPosition wifiPosition : source) {
				wifiPosition.setCurrentAccuracy(radius);
			}
			
			counterHistory++;
		}

		
		//return source, cause only parameter changed !
		return source;
	}


	/**
	 * reset history
	 */
	@Override
	public void restart() {
		counterHistory = 0;
		for(int ind=0;ind < MAX_CALC_ACCURANCY_HISTORY; ind++){
			history[ind] = 0.0f;	
		}	
	}

}
