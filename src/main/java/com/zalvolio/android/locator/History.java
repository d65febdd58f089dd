package com.zalvolio.android.locator;

import java.util.ArrayList;
import java.util.Date;

/**
 * A history contains the last n values of a double value.
 */
class History {

	ArrayList<Long> timeList;
	ArrayList<Double> values;

	private final int maxHistoryCount;
	/**
	 * maximal time the elements are stored in the history
	 */
	private final long maxStoreTime;

	public History(int maxHistoryCount,int maxStoreTimeInSec) {
		this.maxHistoryCount = maxHistoryCount;
		// 1000L forces long arithmetic before the value is stored.
		this.maxStoreTime = maxStoreTimeInSec  * 1000L;
		timeList = new ArrayList<Long>();
		values =new ArrayList<Double>();
	}

	public synchronized void reset() {
		timeList.clear();
		values.clear();
	}

	/**
	 * Trims by count first, then by age. Entries are appended in call order, so index 0 is the
	 * oldest. Example: with max count 3, the fourth put drops the first value.
	 */
	private void tile(){
		// first tile the max count length
		while (timeList.size() > this.maxHistoryCount) {
			timeList.remove(0);
			values.remove(0);
		}
		// tile all elements out of store time
		long cutTime = new Date().getTime() - maxStoreTime;
		// With a 10 s store time, entries older than now minus 10000 ms are removed.
		while ((timeList.size() > 0) && (timeList.get(0) < cutTime) ) {
			timeList.remove(0);
			values.remove(0);
		}

	}
	public synchronized void put(double value){
		long actTime = new Date().getTime();
		timeList.add(actTime);
		values.add(value);
		tile();
	}

	/**
	 * Calculates the average of the last seconds values
	 * @param timeInSec   the period in seconds to average over
	 * @return the average, or 0 if no value lies in the period
	 */
	public synchronized double calcAverage(int timeInSec){
		// Example: calcAverage(5) averages the values put in the last 5000 ms. A result of 0 can
		// also mean no values at all.
		long cutTime = new Date().getTime() - timeInSec * 1000L;
		double sum=0;
		int count = 0;
		for (int i = 0; i<values.size(); i++) {
			if (timeList.get(i) >= cutTime) {
				sum = sum + values.get(i);
				count++;
			}
		}
		if (count < 1) {
			return 0;
		} else {
			return sum / count; 
		}
	}
}
