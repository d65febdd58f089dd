/*
 * Smooths the floor height of the best position over time. Each apply stores the Z of the first
 * list entry with the current time in seconds into a 45-slot ring buffer. It then takes a
 * time-weighted average of the stored heights from the last 30 seconds and writes it back, rounded
 * to a multiple of 3.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;
import java.util.Date;

class Wifi_FunctionFloorChangePositionPostProcessor extends Wifi_PositionPostProcessorFunction {

	private static final int MAX_HISTORY_IN_SEC = 30;
	private static final float MAX_HISTORY_IN_SEC_FLOAT = MAX_HISTORY_IN_SEC;
	private int floorChangeHistoryInd = 0;
	private float[] floorHistory_Z;
	private long[] floorHistory_TimeStamp;
	private final int FLOORCHANGE_HISTORY=45;
	private long lastTime=0;
	

	public Wifi_FunctionFloorChangePositionPostProcessor() {
		super("FloorChangePositionPostProcessor");
		reset();
	}

	private void reset() {
		floorHistory_Z = new float[FLOORCHANGE_HISTORY];
		floorHistory_TimeStamp = new long[FLOORCHANGE_HISTORY];
		for (int ind=0; ind < FLOORCHANGE_HISTORY; ind++) {
			floorHistory_Z[ind] = 0;
			floorHistory_TimeStamp[ind] = 0;
		}
	}

	/**
	 * Stores the current Z coordinate together with the current time (in
	 * seconds) in the ring buffer.
	 * 
	 * @param val
	 */
	protected void setCurrentCoordZ(float val) {
		// lastTime is the reference point that getCalcedHistoryCoordZ measures ages from, so this
		// method must run first. The newest entry then has age 0 and weight 1, which keeps the
		// divisor above zero.
		lastTime = (new Date()).getTime() / 1000;
		floorHistory_Z[floorChangeHistoryInd % FLOORCHANGE_HISTORY] = val;
		floorHistory_TimeStamp[floorChangeHistoryInd % FLOORCHANGE_HISTORY] = lastTime;
		floorChangeHistoryInd++;
	}

	/**
	 * Time-weighted average of the Z values stored within the last
	 * MAX_HISTORY_IN_SEC seconds.
	 */
	protected float getCalcedHistoryCoordZ() {
		float counter = 0;
		float val = 0;
		for (int ind=0; (ind < FLOORCHANGE_HISTORY) && (ind < floorChangeHistoryInd); ind++) {
			// Walks backwards from the newest slot. For example, with floorChangeHistoryInd 47 and
			// ind 0 the slot is (47-0-1+45)%45 = 1; after 45 stored values the oldest entries have
			// been overwritten.
			int realInd = (floorChangeHistoryInd - ind - 1 + FLOORCHANGE_HISTORY) % FLOORCHANGE_HISTORY;
			long delta = lastTime - floorHistory_TimeStamp[realInd];
			if (delta < MAX_HISTORY_IN_SEC) {
				// Weight falls linearly with age: 0 s gives 1.0, 15 s gives 0.5, and entries 30 s
				// or older are skipped.
				float factor = (MAX_HISTORY_IN_SEC-delta) / MAX_HISTORY_IN_SEC_FLOAT;
				val += floorHistory_Z[realInd] * factor;
				counter += factor;
			}
		}
		return val / counter;
	}
	
	protected float getRoundedVaue(float val) {
		// Snaps to the nearest multiple of 3, for example 4.4/3 = 1.47, which rounds to 1 and
		// gives 3.0.
		float result = val / 3;
		return Math.round(result) * 3.0f;
	}
	
	@Override
	public ArrayList<Wifi_Position> apply(ArrayList<Wifi_Position> list) {
		if (list.size() != 0) {
			Wifi_Position p = list.get(0);
			setCurrentCoordZ(p.getZ());
			float calcedCoordZ = getCalcedHistoryCoordZ();
			p.setZ(getRoundedVaue(calcedCoordZ));
		}
		return list;
	}

	@Override
	public void restart() {
		reset();
	}

}
