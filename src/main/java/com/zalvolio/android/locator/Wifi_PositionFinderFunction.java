package com.zalvolio.android.locator;

/**
 * A function of the position finder: rates a reference point against a scan. Wifi_PositionFinder
 * takes the weighted mean of the rates, with getFactor as the weight.
 */
abstract class Wifi_PositionFinderFunction {

	private final String functionName;

	/**
	 * A value of 0 removes the function's influence.
	 */
	private double factor = 1.0;

	public Wifi_PositionFinderFunction(String functionName) {
		this.functionName = functionName;
	}

	public double getFactor() {
		return factor;
	}

	public void setFactor(double factor) {
		this.factor = factor;
	}

	public abstract double calcCompact(Wifi_RefPointCompact refPoint, Wifi_Scan scan);

	public abstract void restart();
}
