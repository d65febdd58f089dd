/*
 * Drops a whole candidate list when recent candidates point too little at usable reference points.
 * Each apply scores the top three positions and stores the score in a five-slot ring buffer. It
 * returns an empty list when the mean of the stored scores falls below 0.5.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

/**
 * Diese Klasse stellt einen Ref-/PostProzessor bereit um nicht relevante
 * Standortpunkte zurueckweisen zu koennen.
 * 
 *
 */
class Wifi_FunctionExcludedRefPointsPostProcessor extends Wifi_PositionPostProcessorFunction {

	private int currentInd = 0;
	private int countHistory = 0;
	private final int MAX_EXCLUDED_REFPOINTS_HISTORY = 5;
	private double[] history = new double[MAX_EXCLUDED_REFPOINTS_HISTORY];
	private void resetHistory() {
		for (int i=0; i<MAX_EXCLUDED_REFPOINTS_HISTORY; i++) {
			history[i] = 0;
		}
	}

	/**
	 * Konstruktor
	 *
	 */
	public Wifi_FunctionExcludedRefPointsPostProcessor() {
		super("ExcludedRefPointsPostProcessor");
		resetHistory();
		currentInd = 0;
	}
	
	/**
	 * Liefert einen Durchschnitt der Alternativen.
	 * 
	 * @return double
	 */
	protected double calcAverage() {
		double result = 0;
		double counter = 0;
		for (int ind = 0; (ind < countHistory) && (ind < MAX_EXCLUDED_REFPOINTS_HISTORY); ind++) {
			result = result + history[ind];
			counter++;
		}
		result = result / counter;
		return result;
	}

	/**
	 * Wendet die Alternativberechnung an und waehlt relevante Werte.
	 * 
	 * @param source ArrayList<Wifi_Position>
	 * @return ArrayList<Wifi_Position>
	 */
	public ArrayList<Wifi_Position> apply(ArrayList<Wifi_Position> source) {
		Wifi_Position lastPosition = Wifi_PositionProvider.getInstance().getWifiOldPosition();
		// With no previous position, both counters restart at 0. From then on, calcAverage reads
		// only slots written since, so older array values are not used.
		if ((lastPosition == null) && (calcAverage() != 0)) {
			currentInd = 0;
			countHistory = 0;
		}
		if (source.size() != 0) {
			int ind = 0;
			int countInnterpolationPoints = 3;
			int countPossibleLocations = source.size();
			Wifi_Position location = null;
			double currentQuality    = 0;
			double fac = 0;
			for (ind = 0; (ind < countPossibleLocations) && (ind < countInnterpolationPoints); ind++) {
				fac = fac + (1 - source.get(ind).getResult());
			}
			for (ind = 0; (ind < countPossibleLocations) && (ind < countInnterpolationPoints); ind++) {
				location = source.get(ind);
				if (  location.getRefPoint().getRefPointKind() != Wifi_RouteKind.USE_NO_POS) {
					// Each score is the weight share of positions that are not USE_NO_POS.
					// Example: results 0.2, 0.4 and 0.6 give weights 0.8, 0.6 and 0.4, so fac is
					// 1.8. If the third position is USE_NO_POS, the score is 1.4/1.8, about 0.78.
					double percentage = (1 - location.getResult()) / fac;
					currentQuality = currentQuality + percentage;
				}
			}
			history[currentInd] = currentQuality;
			currentInd = (currentInd+1) % MAX_EXCLUDED_REFPOINTS_HISTORY;
			countHistory++;
			// The running mean of up to five scores decides, not this call's score alone. An empty
			// source adds no score and is returned as it is.
			if (calcAverage() < 0.5) {
				source = new ArrayList<Wifi_Position>();
			}
		}
		return source;
	}
	
	/**
	 * Setzt die Historie zurueck.
	 */
	public void restart() {
		resetHistory();
		currentInd = 0;
		countHistory = 0;
	}
}
