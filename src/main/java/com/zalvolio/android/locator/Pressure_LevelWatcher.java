/*
 * Turns a stream of barometer readings into a relative height and maps it onto externally assigned
 * heights. setPressureValue first averages an initial run of readings into a pressure offset. In
 * ready mode it averages readings per wall-clock second, feeds each mean into a list of
 * quarter-metre "poles" and records the height in decimetres in a 20-second history. assignHeight
 * attaches a known height to the pole at the latest history height, and getRelHeightToWorldZ adds
 * the weighted pole offset to that latest height. assignHeight, setPressureValue and the getters
 * are synchronized on the instance because they share the history, the pole list and the mode.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

class Pressure_LevelWatcher {
	/**
	 * One height bin. Its weight grows while readings fall into the bin and decays over time, and
	 * relHeight holds the externally assigned height for the bin, or INVALID_LEVEL until one is
	 * assigned.
	 */
	private class PoleEntry {
		public float weight = 0.0f;
		public float relHeight = Pressure_LevelWatcher.INVALID_LEVEL;
	}
	
	/**
	 * Sentinel for "no height"; getRelHeightToWorldZ also returns it when no pole has both weight
	 * and an assigned height.
	 */
	public static final float INVALID_LEVEL = -1000.0f;
	
	/**
	 * Calibration state machine: INVALID takes the first reading as the offset, CALC_OFFSET
	 * refines it for NUM_CALIB_CYCLES readings, and READY feeds readings into history and poles.
	 */
	private final static int MODE_INVALID  = 0;
	private final static int MODE_CALC_OFFSET = 1;
	private final static int MODE_READY    = 2;
	
	
	public static final int NO_LEVEL_FOUND = -1000;
	
	private static final long MAX_HISTORY_LEN_IN_SEC = 20;
	private static final long MAX_ADD_TIME_IN_SEC    = 10;
	
	/**
	 * Poles per metre, so pole index i covers height (poleStartIndex + i) / 4 m; for example, a
	 * start of -2 and i of 5 give 0.75 m.
	 */
	private static final int METER_DIVISION = 4;
	
	private static final long POLE_REDUCE_CYCLE_IN_SEC = 20;
	
	private static final int NUM_CALIB_CYCLES = 50;
	
	/**
	 * Maps a second timestamp to a measured height in decimetres; keys are window starts, and
	 * entries older than MAX_HISTORY_LEN_IN_SEC are dropped.
	 */
	private TreeMap<Long,Integer> history;
	
	/**
	 * Running sum of all history values, kept in step on every put, replace and remove so getSlope
	 * need not iterate.
	 */
	private int sumHistoryValues;
	
		
	private ArrayList<PoleEntry> poles;
	/**
	 * Pole number of poles.get(0); it moves down when poles are prepended and up when the lowest
	 * pole is trimmed.
	 */
	private int poleStartIndex;
	
	/**
	 * Earliest second at which handleReduce may run again.
	 */
	private long poleReduceTimeout;
	
	
	/**
	 * Second-window accumulator: the current whole second, plus the count and sum of relative
	 * pressures read in it.
	 */
	private long oldSecTimestamp;
	private int  countInSecWindow;
	private float sumPressureInSecWindow;
	
	/**
	 * Pressure in hPa that is subtracted from every reading in READY mode.
	 */
	private float pressureOffset;
	private boolean heightOffsetValid = false;
	/**
	 * Weighted mean of (assigned height minus pole height); it is meaningful only while
	 * heightOffsetValid is true.
	 */
	private float offsetRelHeightToWorldZ = Pressure_LevelWatcher.INVALID_LEVEL;
	private int mode;
	private int calibCycle;
	
	public static final int MIN_LEVEL_LIST_LENGTH = 4; 
	
  	public Pressure_LevelWatcher() {
		super();
		this.poleStartIndex = 0;
		this.poleReduceTimeout = 0;
		this.oldSecTimestamp = 0;
		this.countInSecWindow = 0;
		this.pressureOffset = 0;
		this.sumHistoryValues = 0;
		this.mode = Pressure_LevelWatcher.MODE_INVALID;
		this.calibCycle = Pressure_LevelWatcher.NUM_CALIB_CYCLES;
		reset();
	}
	
	/**
	 * Returns to calibration and discards history and poles, so the next reading becomes the new
	 * pressure offset. The second-window accumulators are not cleared here.
	 */
	public void reset() {
		this.calibCycle = Pressure_LevelWatcher.NUM_CALIB_CYCLES;
		this.mode = Pressure_LevelWatcher.MODE_INVALID;
		this.history = new TreeMap<Long, Integer>();
		this.sumHistoryValues = 0;
		
		this.poleStartIndex = 0;
		this.poles = new ArrayList<PoleEntry>();
		
		this.poleReduceTimeout = 0;
	}
	
	/**
	 * determinde the relative measured Height above the calib-pressure.
	 * @return
	 */
	private float getActMeasuredRelHeightInMeter() {
		float result;
		
		// Uses only the newest history entry, so 41 dm gives 4.1 m; an empty history yields
		// -Float.MAX_VALUE.
		if (this.history.isEmpty())
			result = -Float.MAX_VALUE;
		else {
			int htInDm = this.history.get(this.history.lastKey()).intValue();
			
  		    result = ((float)htInDm)*0.1f;
		}
   	    
		return result;
	}
	
	/**
	 * Computes the weight-averaged difference between each pole's assigned height and the pole's
	 * own height, skipping poles without an assignment or without weight. Example: with a start of
	 * 0, pole index 8 sits at 2.0 m; with relHeight 5.0 and weight 3 it adds 9 to the sum and 3 to
	 * the weight, giving an offset of 3.0 m.
	 */
	private void recalcHeightOffset() {
		float sumRelHeight = 0;
		float sumWeight = 0;
		
		for (int i = 0; i < this.poles.size(); ++i) {
			float relHeightInMeter = (float) (poleStartIndex+i)/(float)Pressure_LevelWatcher.METER_DIVISION;
			
			PoleEntry entry = this.poles.get(i);
			
			if (entry.relHeight > Pressure_LevelWatcher.INVALID_LEVEL && entry.weight > 0) {
				sumRelHeight += (entry.relHeight-relHeightInMeter)*entry.weight;
				sumWeight += entry.weight; 
			}
		}
		
		// A near-zero total weight means no usable pole, so the offset is marked invalid instead
		// of being divided out.
		if (sumWeight > 0.0001f) {
			this.heightOffsetValid = true;
			this.offsetRelHeightToWorldZ = sumRelHeight/sumWeight;	
		} else {
			this.heightOffsetValid = false;
			this.offsetRelHeightToWorldZ = Pressure_LevelWatcher.INVALID_LEVEL;
		}
	}
	
	/**
	 * Attaches an externally known height to the pole at the latest measured height. Quality above
	 * 1 counts as 1, and quality below 0.1 leaves the pole unchanged.
	 */
	public synchronized void assignHeight(float aRelHeightInMeter,float quality) {
		float relMeasuredHeightInMeter = this.getActMeasuredRelHeightInMeter();

		float aRelHeightInPoles = relMeasuredHeightInMeter*((float)Pressure_LevelWatcher.METER_DIVISION);
		
		// With an empty history the measured height is -Float.MAX_VALUE, so this index falls
		// outside the list and nothing is assigned.
		int poleIndexZ = (int)aRelHeightInPoles - this.poleStartIndex;
		
		if (poleIndexZ >= 0 && poleIndexZ < this.poles.size()) {
			PoleEntry entry = this.poles.get(poleIndexZ);
			
				if (quality >= 1.0f)
					quality = 1.0f;
				
				// Moves the stored height halfway toward a quality-weighted blend: an old value of
				// 4.0 and a new one of 6.0 give 5.0 at quality 1 and 4.5 at quality 0.5.
				if (quality >= 0.1f) {
					if (entry.relHeight > Pressure_LevelWatcher.INVALID_LEVEL) 
						entry.relHeight = (0.5f*entry.relHeight)+(0.5f*((1-quality)*entry.relHeight + quality*aRelHeightInMeter));
					else 
						entry.relHeight = aRelHeightInMeter;
				}
				
				this.poles.set(poleIndexZ, entry);
		}
	}
	
	/**
	 * Removes entries older than MAX_HISTORY_LEN_IN_SEC seconds before actSecTimestamp, oldest
	 * first, subtracting each from the running sum.
	 */
	private void cutHistory(long actSecTimestamp) {
		long topInSec = actSecTimestamp - Pressure_LevelWatcher.MAX_HISTORY_LEN_IN_SEC;
		
		while (this.history.size() > 0 && this.history.firstKey().longValue() < topInSec) {
			long key = this.history.firstKey().longValue();
			
			this.sumHistoryValues -= this.history.remove(key).intValue();
		}
	}
	
	/**
	 * Takes a height already in pole units and grows the list at either end so that its pole
	 * exists. Example: with a start of 0 and 3 poles, 5.7 gives index 5, so 3 poles are appended;
	 * -2.3 truncates to -2, so 2 poles are prepended and the start becomes -2.
	 */
	private void testAndExpandPolesIfNeeded(float relHeightInMeter) {
		int i;
		int poleIndex = (int)relHeightInMeter-this.poleStartIndex;
		
		if (poleIndex < 0) {
			int n = -poleIndex;
			for (i=0; i < n;++i) {
				PoleEntry newPole = new PoleEntry();
				this.poles.add(0,newPole);
			}
			
			this.poleStartIndex += poleIndex;
		}
		
		if (poleIndex >= this.poles.size()) {
			int n = poleIndex-this.poles.size()+1;
			
			for (i=0; i < n;++i) {
				PoleEntry newPole = new PoleEntry();
				this.poles.add(newPole);
			}
		}
	}
	
	/**
	 * Runs at most once per POLE_REDUCE_CYCLE_IN_SEC seconds of the supplied timestamps. With more
	 * than four poles it trims at most one empty pole from each end, and only when more than two
	 * consecutive empty poles sit at that end. Every weight then decays as (w - 1) * 0.99, clamped
	 * at 0, so 10 becomes 8.91 and anything at or below 1 becomes 0.
	 */
	private void handleReduce(long meansTimeStampInSec) {
		if (meansTimeStampInSec >= this.poleReduceTimeout) {
			int zeroCount = 0;
			int i;
			
			if (this.poles.size() > 4) {
				for (i=0; i < this.poles.size(); ++i) {
					if (this.poles.get(i).weight <= 0.0f) 
						zeroCount++;
					else break;
				}
			
				if (zeroCount > 2) {
					this.poles.remove(0);
					poleStartIndex++;
				}
			
				zeroCount = 0;
			
				for (i=this.poles.size()-1; i>= 2; --i) {
					if (this.poles.get(i).weight <= 0.0f) 
						zeroCount++;
					else break;
				}
			
				if (zeroCount > 2) {
					this.poles.remove(this.poles.size()-1);
				}
			}
			
			// limited reduce the poles weight
			for (i=0; i < this.poles.size(); ++i) {
				PoleEntry entry = this.poles.get(i);
				
				float newVal = (float)((entry.weight-1.0f)*(0.99))+0;
				
				if (newVal < 0)
					newVal = 0;
				
				entry.weight = newVal;
				
				this.poles.set(i, entry);
			}
			
			this.poleReduceTimeout = meansTimeStampInSec + Pressure_LevelWatcher.POLE_REDUCE_CYCLE_IN_SEC;
		}
	}
	
	/**
	 * Converts a per-second mean relative pressure to pole units, makes sure its pole exists and
	 * runs the periodic trim and decay. It then adds 1 to the matching pole and takes 2/17 (about
	 * 0.118) from each of the seven poles on either side, clamped at 0, so weight gathers on
	 * heights that recur.
	 */
	private void applyToPoles(float meansPressureRelInHPascal,long meansTimeStampInSec) {
		float relHeightInMeter = MathLocator.relPressureToHeight(meansPressureRelInHPascal);

		
		
		float relHeightInPoles = relHeightInMeter*((float)Pressure_LevelWatcher.METER_DIVISION);
		
		int ctr;
		testAndExpandPolesIfNeeded(relHeightInPoles);
		handleReduce(meansTimeStampInSec);
		
		final int   ARRAY_COUNT = 8;
		final float WEIGHT_DIV  = 2.0f/(1+2.0f*ARRAY_COUNT);
		
		// Computed after handleReduce because the trim may shift poleStartIndex or shorten the
		// list; the bounds check skips the update if the index is no longer inside the list.
		int poleIndex = (int)relHeightInPoles-poleStartIndex;
		
		if (poleIndex >= 0 && poleIndex < this.poles.size()) {
			PoleEntry entry = this.poles.get(poleIndex);

			entry.weight += 1.0f;
			this.poles.set(poleIndex, entry);
		
			for (ctr = 1; ctr < ARRAY_COUNT; ++ctr) {
				int lowIndex = poleIndex-ctr;
				
				if (lowIndex >= 0) {
					entry = this.poles.get(lowIndex);
					entry.weight -= WEIGHT_DIV;
					
					if (entry.weight < 0.0f)
						entry.weight = 0;
					this.poles.set(lowIndex, entry);
				}
				
				int highIndex = poleIndex+ctr;
				
				if (highIndex < this.poles.size()) {
					entry = this.poles.get(highIndex);
					entry.weight -= WEIGHT_DIV;
					
					if (entry.weight < 0.0)
						entry.weight = 0;
					this.poles.set(highIndex, entry);
				}
			}
		}
	}
	

	/**
	 * insert pressure Value into WatcherLoop.
	 * @param pressureInHPascal
	 */
	public synchronized void setPressureValue(float pressureInHPascal) {
		switch (this.mode) {
			// The first reading seeds the offset directly.
			case MODE_INVALID  : {
					this.pressureOffset = pressureInHPascal; 
					this.mode           = MODE_CALC_OFFSET; 
					this.calibCycle     = Pressure_LevelWatcher.NUM_CALIB_CYCLES; 
				}
				
			break;
			case MODE_CALC_OFFSET   : {
				// Each calibration reading halves the weight of all earlier ones, so recent
				// readings dominate; after 50 of them the mode becomes READY.
				this.pressureOffset = (this.pressureOffset+pressureInHPascal)/2.0f;
				
				this.calibCycle--;
					
				if (this.calibCycle <= 0) 
					this.mode = MODE_READY;
					
			}
			
			break;
			case MODE_READY    : {
				float pressureRel = pressureInHPascal - this.pressureOffset;   
				
				// Readings are grouped by wall-clock second; the first reading of a later second
				// closes the window.
				long actSecTimestamp = (new Date().getTime())/1000;
				
				if (actSecTimestamp == this.oldSecTimestamp) {
					// actualize mean start
		   	    	this.sumPressureInSecWindow += pressureRel;
		   	    	this.countInSecWindow++;
		   	    	
				} else { // timer sec-slot differe
					
					
					// The first READY reading finds an empty window and only opens one.
					if (this.countInSecWindow > 0) {
						float meansPressureInHPascal = this.sumPressureInSecWindow/((float)this.countInSecWindow);

						applyToPoles(meansPressureInHPascal,actSecTimestamp);
						
						float meansPressureRelInHPascal = meansPressureInHPascal;
						// Converts the mean to decimetres at 8.2297 m per hPa, with falling
						// pressure giving a positive height: -0.5 hPa gives 41 dm.
						int htInDm = -(int)(8.2297f*meansPressureRelInHPascal*10.0f);
		   	    		
		   	    	    // add new entry into history
		   	    	    
		   	    	    if (countInSecWindow > 0 && actSecTimestamp-this.oldSecTimestamp < Pressure_LevelWatcher.MAX_ADD_TIME_IN_SEC) {
							if (this.history.containsKey(this.oldSecTimestamp)) {
			   	    			// remove old value
			   	    			this.sumHistoryValues -= this.history.get(this.oldSecTimestamp).intValue();		   	    			
			   	    		}
		   	    	    	this.history.put(this.oldSecTimestamp, Integer.valueOf(htInDm));
		   	    	    		   	    	    	
		   	    	    	this.sumHistoryValues += htInDm;
		   	    	    }
						
					}
					
					// The current reading opens the new window.
					this.countInSecWindow = 1;
		   	    	this.sumPressureInSecWindow = pressureRel;
		   	    	this.oldSecTimestamp = actSecTimestamp;
				}
				
				// always cut the history
			    cutHistory(actSecTimestamp);

			}
			
			break;		
		}
	}
	
	/**
	 * determine the measured relative height shifted by the offset derived from the poles
	 */
	public synchronized float getRelHeightToWorldZ() {
		// The offset is recomputed from the current poles on every call, so the result follows the
		// latest assignHeight and decay.
		recalcHeightOffset();
		
		if (heightOffsetValid) {
			return getActMeasuredRelHeightInMeter()+this.offsetRelHeightToWorldZ ;
		}
		else	
			return Pressure_LevelWatcher.INVALID_LEVEL;
	}
	
	/**
	 * return the slope of my history.
	 * @return
	 */
	synchronized float getSlope() {
		// Returns the newest history height minus the history mean in decimetres; for example, 10,
		// 10, 10, 10, 20 give 20 - 12 = 8. Before READY, or with fewer than five entries, it
		// returns Integer.MAX_VALUE as a float.
		float result;
        int size = this.history.size();
		
		if (this.mode != MODE_READY || size < 5)
			result = Integer.MAX_VALUE; 
		else {
			float aAverage = (float)this.sumHistoryValues/((float)size);
			float actVal = this.history.get(this.history.lastKey()).intValue();
			
			result = actVal-aAverage;
		}
		
		return result;		
	}
	
	/**
	 * return the offset, I have to substract from absolutPressure, so getting the relative Pressure. 
	 * @return
	 */
	synchronized float getPressureOffset(){
		return this.pressureOffset;
	}
	
	/**
	 * Builds one line per pole with its height in metres, its weight and its assigned height,
	 * lowest pole first.
	 */
	public synchronized String[] dumpPoles() {
		int len    = this.poles.size();

		String[] result = new String[len];
		
		for (int i=0; i < len; ++i) {
			float zFact = ((float)(i+this.poleStartIndex))/((float)Pressure_LevelWatcher.METER_DIVISION);
			
			result[i] = Float.toString(zFact)+
			            "m       "+
			            Float.toString(this.poles.get(i).weight)+
				        "        "+
			            "zRel : "+Float.toString(this.poles.get(i).relHeight);
		}
		
		return result;
	}
}
