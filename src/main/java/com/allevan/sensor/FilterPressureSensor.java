package com.allevan.sensor;

import java.util.TreeMap;

public class FilterPressureSensor {
	private long periode = 5000;
	private TreeMap<Long, Float> history = new TreeMap<Long, Float>();
	
	/**
	 * Keeps the samples that are at most periode older than timestamp and returns value unchanged.
	 * A repeated timestamp replaces the earlier sample.
	 */
	public float applyFilter( final long timestamp, final float value) {
		float retValue = 0.0f;
		// drop entries older than the period; keys are sorted, so stop at the first recent one
		while (history.size() > 0 ) {
			
			Long firstKey = history.firstKey();
			
			if (timestamp - firstKey > periode) {
				history.remove(firstKey);
			} else {
				break;
			}
		}
		// TODO: use history and apply a filter
		
		history.put(timestamp, value);
		retValue = value;
		
		return retValue;
	}
}
