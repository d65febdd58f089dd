package com.zalvolio.android.ar;

/**
 * Moving average over the last values of a sensor signal (a ring of SIZE values).
 */
public class DigitalAverage {
	private static final int SIZE = 10;

	private final double[] values = new double[SIZE];
	private int count = 0;
	private int next = 0;
	private double mean;

	/**
	 * Adds v to the window (the oldest value drops out once it is full) and returns the mean of
	 * the window.
	 */
	public double average(double v) {
		values[next] = v;
		next = (next + 1) % SIZE;
		if (count < SIZE)
			count++;
		double sum = 0;
		for (int i = 0; i < count; i++)
			sum += values[i];
		mean = sum / count;
		return mean;
	}

	/**
	 * The largest distance of a value in the window from its mean; large while the signal moves.
	 */
	public double maxdistance() {
		double max = 0;
		for (int i = 0; i < count; i++)
			max = Math.max(max, Math.abs(values[i] - mean));
		return max;
	}
}
