/*
 * Evaluates the normal density exp(-0.5·((x−μ)/σ)²)/(σ·√(2π)) with settable mean and sigma; both
 * start at 0, so sigma must be set nonzero first.
 */
package com.zalvolio.android.locator;

class Wifi_NormalDistribution {
	private static final double e = 2.71828182845904523536;
	private static final double MATH_SQRT_2PI = Math.sqrt(2.0 * Math.PI);
	private double sigma = 0;
	private double expectedValue = 0;

	public Wifi_NormalDistribution() {
		super();
	}

	/**
	 * Example: sigma 1, expected value 0, x 0 gives 1/√(2π) ≈ 0.399.
	 */
	public double f(double x) {

		double functionPrefix = 1 / (sigma * MATH_SQRT_2PI);
		double help = (x - expectedValue) / sigma;
		double exp = (-0.5) * help * help;
		return functionPrefix * Math.pow(e, exp);

	}

	public void setSigma(double aSigma) {
		sigma = aSigma;
	}

	public void setExpectedValue(double anExpectedValue) {
		expectedValue = anExpectedValue;
	}

}
