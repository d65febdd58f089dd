/*
 * Discards all candidates when the best two results differ by less than qualityBarriere, which
 * defaults to 0.01. It does this by clearing the passed list in place, so callers holding the same
 * list see it emptied.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Wifi_FunctionQualityBarrierPostProcessor extends
		Wifi_PositionPostProcessorFunction {

	private static final double DEFAULT_QUALITY_BARRIERE = 0.01;
	private double qualityBarriere = DEFAULT_QUALITY_BARRIERE;

	public Wifi_FunctionQualityBarrierPostProcessor() {
		super("QualityBarrierPostProcessor");
	}

	public void setQualityBarriere(double val) {
		qualityBarriere = val;
	}

	@Override
	public ArrayList<Wifi_Position> apply(ArrayList<Wifi_Position> list) {
		if (list.size() >= 2) {
			double result1 = list.get(0).getResult();
			double result2 = list.get(1).getResult();
			double diff = Math.abs(result1 - result2);
			if (diff < qualityBarriere) {
				list.clear();
			}
		}
		return list;
	}

	@Override
	public void restart() {

	}

}
