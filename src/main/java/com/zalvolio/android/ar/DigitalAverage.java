package com.zalvolio.android.ar;

/**
 * Moving average over the last samples, e.g. of the sine or cosine of the compass heading.
 */
class DigitalAverage {
	private static final int COUNT = 10;

	private final double[] samples = new double[COUNT];
	private int size = 0;
	private int next = 0;

	/**
	 * Adds the sample and returns the mean of the last COUNT samples.
	 */
	public double average(double sample) {
		samples[next] = sample;
		next = (next + 1) % COUNT;
		size = Math.min(size + 1, COUNT);
		double sum = 0;
		for (int i = 0; i < size; i++) {
			sum += samples[i];
		}
		return sum / size;
	}

	/**
	 * The spread of the last samples: the largest minus the smallest.
	 */
	public double maxdistance() {
		double min = samples[0];
		double max = samples[0];
		for (int i = 1; i < size; i++) {
			min = Math.min(min, samples[i]);
			max = Math.max(max, samples[i]);
		}
		return max - min;
	}
}
