package com.allevan.location.wifi.position.postprocessor;

import com.allevan.location.wifi.general.WifiPosition;

import java.util.ArrayList;
import java.util.Date;

/**
 * \class  FunctionFloorChangePositionPostProcessor 
 * \brief  WifiPositionPostProcessorFunction adapts the FloorPosition
 * \details This function filters the height-values of the position depending on the stability of the values.<br>
 * It will be calculated with a floor history and a time window. If the floor position is changed the height change<br>
 * will away to the new floor height. All older increments will be exactly the same old floor height.
 *
 */
public class FunctionFloorChangePositionPostProcessor extends WifiPositionPostProcessorFunction {
	
	private float[]	floorHistory_Z;	/// list of all history of floor index
	private long[]	floorHistory_TimeStamp; /// list of all history of time of floor index
	private int floorChangeHistoryInd = 0;	/// current history index
	private final int FLOORCHANGE_HISTORY = 45;	/// range of all history
	private static final int MAX_HISTORY_IN_SEC = 30;			/// time range for averaging
	private static final float MAX_HISTORY_IN_SEC_FLOAT = (float)MAX_HISTORY_IN_SEC; /// time range for averaging
	private long lastTime = 0;	/// time of last floor
	
	/**
	 * constructor
	 */
	public FunctionFloorChangePositionPostProcessor() {
		super("FloorChangePositionPostProcessor");
		reset();
	}

	/**
	 * resets the floor index history
	 */
	private void reset() {
		// Zeroed timestamps lie far outside the 30 s window, so after a reset old slots drop out
		// of the average even though the index keeps counting.
		floorHistory_Z = new float[FLOORCHANGE_HISTORY];
		floorHistory_TimeStamp = new long[FLOORCHANGE_HISTORY];
		for(int ind=0;ind < FLOORCHANGE_HISTORY;ind++){
			floorHistory_Z[ind] = 0;
			floorHistory_TimeStamp[ind] = 0;
		}
	}
	
	/**
	 * sets actual floor index and time
	 * @param val actual floor index
	 */
	protected void setCurrentCoordZ(float val) {

		// Timestamps are whole seconds.
		lastTime = (new Date()).getTime()/1000;
		
		floorHistory_Z[floorChangeHistoryInd % FLOORCHANGE_HISTORY] = val;
		floorHistory_TimeStamp[floorChangeHistoryInd % FLOORCHANGE_HISTORY] = lastTime;
		floorChangeHistoryInd++;
	}
	
	/**
	 * calc floor index and honor the time window
	 * @return now correct floor index
	 */
	protected float getCalcedHistoryCoordZ() {
		
		float counter = 0.0f;
		float val = 0.0f;

		for(int ind=0;ind < FLOORCHANGE_HISTORY  && ind < floorChangeHistoryInd; ind++){
			// Walks from the newest entry backwards, wrapping through the 45-slot ring buffer.
			int realInd = (floorChangeHistoryInd - ind  - 1 + FLOORCHANGE_HISTORY ) % FLOORCHANGE_HISTORY;
			long delta = (lastTime - floorHistory_TimeStamp[realInd]); 
			// Only entries younger than 30 s count, weighted linearly: age 0 weighs 1, age 15
			// weighs 0.5. Inside apply the newest entry has age 0, so counter is at least 1 there.
			if (delta < MAX_HISTORY_IN_SEC) { // Zeitfaktor
				float factor = (float)(MAX_HISTORY_IN_SEC - delta) / MAX_HISTORY_IN_SEC_FLOAT;
				val += floorHistory_Z[realInd] * factor;
				counter += factor;
			}
		}
	
		return val / counter;
	}

	/** 
	 * rounding the height values to round numbers
	 * @param val height value
	 * @return rounded height
	 */
	protected float getRoundedVaue(float val) {
		
		// Snaps to the nearest multiple of 3: 4.4 gives 3, 4.6 gives 6.
		float result = val / 3.0f;
		return Math.round(result) * 3.0f;
	}
	
	/**
	 * starts post processing
	 */
	@Override
	public ArrayList<WifiPosition> apply(ArrayList<WifiPosition> source) {
				
		if(source.size() != 0) {

			// Only the first entry's Z is smoothed; the others keep their raw height.
			WifiPosition firstLocation = source.get(0);
			setCurrentCoordZ(firstLocation.getZ());
			float calcedCoordZ = getCalcedHistoryCoordZ();
			firstLocation.setZ(getRoundedVaue(calcedCoordZ));
		}
		
		return source;
	}

	
	/**
	 * reset post prozessor
	 */
	@Override
	public void restart() {		
		reset();
	}

}
