/*
 * Measures how often the best candidates are not GPS-linked reference points and publishes the
 * complement as GPS affinity to World_PositionProvider. Each call pushes one quality sample into a
 * History: 1.0 for an empty list, otherwise the weighted share of non-GPS entries among the top
 * three. Affinity is 1 minus the average of the last 10 samples.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Wifi_FunctionGPSAffinityPostProcessor extends
		Wifi_PositionPostProcessorFunction {

	private final int MAX_GPS_AFFINITY_HISTORY = 10;
	private History history;

	private final int MAX_INTERPOLATION_COUNT = 3;
	private int currentInd = 0;

	public Wifi_FunctionGPSAffinityPostProcessor() {
		super("GPSAffinityPostProcessor");
		restart();
	}

	@Override
	public ArrayList<Wifi_Position> apply(ArrayList<Wifi_Position> list) {
		int max = list.size();
		if (max == 0) {
			history.put(1.0);
		} else {
			double fac = 0;
			for (int ind = 0; (ind < max) && (ind < MAX_INTERPOLATION_COUNT); ind++) {
				fac += 1.0 - list.get(ind).getResult();
			}
			// Keeps the divisor away from zero when all results are near 1.
			if (Math.abs(fac) < 0.001)
				fac = 0.001;
			
			int count = 0;
			double currentQuality = 0;
			for (int ind = 0; (ind < max) && (ind < MAX_INTERPOLATION_COUNT); ind++) {
				Wifi_Position entry = list.get(ind);
				Wifi_RouteKind rk = entry.getRefPoint().getRefPointKind();
				if (rk != Wifi_RouteKind.USE_GPS_POS) {
					// Weight is (1 - result)/fac. For results 0.2 and 0.6 (weights 0.8 and 0.4,
					// fac 1.2), a GPS second entry leaves quality 0.8/1.2 ≈ 0.67.
					double percentage = (1.0 - entry.getResult()) / fac;
					currentQuality += percentage;
				}
				else {
					count++;
				}
			}
			history.put(currentQuality);
		}
		double gpsAffinity = 1.0 - history.calcAverage(MAX_GPS_AFFINITY_HISTORY);
		
		World_PositionProvider provider = World_PositionProvider.getInstance();
		provider.setGpsAffinity(gpsAffinity);
		
		return list;
	}

	@Override
	public void restart() {
		// The History is created once, and later restarts only reset it.
		if (history == null) {
			history = new History(MAX_GPS_AFFINITY_HISTORY * 2, 30);
		}
		history.reset();
	}

}
