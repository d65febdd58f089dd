package com.allevan.location.wifi.position.postprocessor;

import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.location.wifi.position.thread.WifiPositionProvider;
import com.allevan.wifi.map.route.RouteKind;

import java.util.ArrayList;

/**
 * \class  FunctionExcludedRefPointsPostProcessor 
 * \brief  WifiPositionPostProcessorFunction excluding ReferencePoints
 * \details This function filters some values from the incomming source, if the averaging of the percentage is to low.<br> 
 * If it is a change of the distruibution the output list will be void, to wait for refining ... If it it is an 'normal'
 * area the output will be not change.
 */
public class FunctionExcludedRefPointsPostProcessor extends WifiPositionPostProcessorFunction{
	
	private int currentInd = 0;	/// counter to history
	private int countHistory = 0;	/// number of history counter
	private final int MAX_EXCLUDED_REFPOINTS_HISTORY = 5; /// history size for averaging
	private double[] history; /// list of averaging meters
	
	/**
	 * constructor
	 */
	public FunctionExcludedRefPointsPostProcessor() {
		super("ExcludedRefPointsPostProcessor");
		history = new double[MAX_EXCLUDED_REFPOINTS_HISTORY];
		resetHistory();
		currentInd = 0;
	}	

	/**
	 * reset hirstory
	 */
	private void resetHistory(){
		for(int ind=0;ind < MAX_EXCLUDED_REFPOINTS_HISTORY; ind++){
			history[ind] = 0.0;	
		}	
	}
	
	/**
	 * calc average all history-current percentage positions
	 * @return percentage of relevant position
	 */
	protected double calcAverage(){
		double result = 0.0;
		double counter = 0;

		// Averages only the filled slots, at most 5.
		for(int ind=0;ind < countHistory && ind < MAX_EXCLUDED_REFPOINTS_HISTORY; ind++){
			result += history[ind];	
			counter++;
		}	
		
		return result / counter; 
	}
	
	/**
	 * starts post processing
	 */
	@Override
	public ArrayList<WifiPosition> apply(ArrayList<WifiPosition> source) {
		
		WifiPosition lastPosition = WifiPositionProvider.getInstance().getWifiOldPosition();		
		// With no previous position the count starts over; old values stay in the array but are
		// skipped by calcAverage.
		if(lastPosition == null && calcAverage() != 0.0){
			currentInd = 0;
			countHistory = 0;
		}
		
		if(source.size() != 0) {

			double currentQuality = 0.0; 
			int ind;
			int countInnterpolationPoints = 3;
			int countPossibleLocations = source.size();
			
			// scaling factor
			double fac = 0.0;
			// fac sums (1 - result) over at most the first three entries, so the shares (1 -
			// result)/fac of those entries add up to 1.
			for(ind=0;ind < countPossibleLocations && ind < countInnterpolationPoints; ind++){
				double result = source.get(ind).getResult();
				fac += 1.0-result;
			}
				
			for(ind=0;ind < countPossibleLocations && ind < countInnterpolationPoints; ind++){
				WifiPosition location = source.get(ind);
				// Entries of kind USE_NO_POS add no share, so currentQuality is the weight on
				// usable reference points. Example: results 0.2, 0.4, 0.6 give fac 1.8; with the
				// third excluded, quality is 1.4/1.8, about 0.78.
				if(location.getRefPoint().getRefPointKind() != RouteKind.USE_NO_POS){
					double result = location.getResult();
					
					double percentage = (1.0-result)/fac;
					currentQuality += percentage; // add new value
				}
			}	
			
			history[currentInd] = currentQuality;
			currentInd = (currentInd+1) % MAX_EXCLUDED_REFPOINTS_HISTORY;
			countHistory++;
			
			// An averaged quality below 0.5 returns an empty list, so doPostProcessing yields
			// null.
			if(calcAverage() < 0.5){
				source = new ArrayList<WifiPosition>();
			}
			
		}
		
		return source;
	}


	@Override
	public void restart() {
		resetHistory();
		currentInd = 0;
		countHistory = 0;
	}

}
