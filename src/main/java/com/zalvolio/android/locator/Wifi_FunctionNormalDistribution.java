package com.zalvolio.android.locator;

import java.util.TreeMap;

/**
 * Normalverteilungsfunktion The sigma grows with the signal strength.
 * And each probability value is calculated only once
 */
class Wifi_FunctionNormalDistribution extends Wifi_PositionFinderFunction {

	// ============================
	// Algorithm parameter

	/**
	 * Only positive criterium
	 */
	public final static int MODE_POSITIVE_PROP = 1;
	/**
	 * Only negative criterium
	 */
	public final static int MODE_NEGATIVE_PROP = 2;
	/**
	 * Positive and negative criterium
	 */
	public final static int MODE_AVERAGE_PROP = 3;

	private int mode;
	private Wifi_NormalDistribution normalDistribution;
	/**
	 * Cache indexed as [expected][value]. Both strengths must lie in 0..99, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean[][] fAvailable = new boolean[100][100];
	private float[][] f = new float[100][100];
	private boolean useNegCriterium;
	
	private final double PROP_AP_ALREADY_EXISTS = 0.80;
	
	private final double PROP_SEEN_IF_AP_EXISTS = 0.80;

	private final double PROP_AP_IN_SCAN = PROP_SEEN_IF_AP_EXISTS * PROP_SEEN_IF_AP_EXISTS;

	/**
	 * constructor
	 */
	public Wifi_FunctionNormalDistribution() {
		super("NormalDistributionFunction");
		mode = MODE_AVERAGE_PROP;
		init();
	}

	/**
	 * Set mode (MODE_POSITIVE_PROP, MODE_NEGATIVE_PROP, MODE_AVERAGE_PROP)
	 * 
	 * @param val
	 */
	public void setMode(int val) {
		this.mode = val;
	}

	/**
	 * Set use negative criterium
	 * 
	 * @param val
	 */
	public void setUseNegCriterium(boolean val) {
		this.useNegCriterium = val;
	}

	protected void init() {
		normalDistribution = new Wifi_NormalDistribution();
	}

	/**
	 * Calc. sigma: grows linearly from 2 to 10 with the signal strength,
	 * capped at a signal strength of 30
	 * 
	 * @param signalStrength
	 * @return sigma
	 */
	protected double getSigma(double signalStrength) {

		final double MIN_VALUE = 2;
		final double MAX_VALUE = 10;
		final double HIGHEST_SIGNAL_STRENGTH = 30;

		double percentage = signalStrength / HIGHEST_SIGNAL_STRENGTH;
		if (percentage > 1) {
			percentage = 1;
		}

		// Example: strength 15 gives 2 + 8 * 0.5 = 6, and 30 or more gives 10.
		return MIN_VALUE + (MAX_VALUE - MIN_VALUE) * percentage;
	}

	protected double getNegProbability(double signalStrength) {

		final double MAX_VALUE_SIGNAL_STRENGTH = 10;

		if (signalStrength >= MAX_VALUE_SIGNAL_STRENGTH) {
			return 1;
		}
		// Example: 0 gives 0.5, 5 gives 0.75, and 10 or more gives 1.
		return 0.5 + 0.5 * signalStrength / MAX_VALUE_SIGNAL_STRENGTH;
	}

	@Override
	public void restart() {

	}

	/** Normalverteilung fuer internen Gebrauch gespeichert */
	protected double getProbability(int expectedValue, int value) {
		// Each pair is computed once and stored as float. restart leaves this cache in place.
		if (!fAvailable[expectedValue][value]) {
			double sigma = getSigma(expectedValue);
			normalDistribution.setExpectedValue(expectedValue);
			normalDistribution.setSigma(sigma);
			double currentProb = normalDistribution.f(value);
			fAvailable[expectedValue][value] = true;
			f[expectedValue][value] = (float) currentProb;
		}
		return f[expectedValue][value];
	}

	@Override
	/**
	 * Berechne die Wahrscheinlichkeit
	 */
	public double calcCompact(Wifi_RefPointCompact refRefPoint,
			Wifi_Scan wifiScan) {
		double posResult = 1;

		double countResults = 0;

		int maxAccessPointsToCompare = 15;
		TreeMap<Long, Integer> scanAccessPointSignalStrengthByMacAdr = wifiScan
				.getScanCompcact().getSignalStrengthByMacAddresses();

		TreeMap<Long, Integer> refAccessPointSignalStrengthByMacAdr = refRefPoint
				.getRefScan().getSignalStrengthByMacAddresses();

		// Bestimme wie sich die Wahrscheinlichkeit der Scans gestaltet
		for (Wifi_AccessPointInfo scanedApInfo : wifiScan
				.getSortedAccessPointInfosByRSSIMaxFirst()) {
			long scanedAPMacAdr = scanedApInfo.getMacAddress().getLongVal();

			// An access point missing from the reference point is compared as strength 0.
			int signalStrengthInRefPoint = 0;

			if (refAccessPointSignalStrengthByMacAdr.containsKey(scanedAPMacAdr)) {
				signalStrengthInRefPoint = refAccessPointSignalStrengthByMacAdr
						.get(scanedAPMacAdr);
			}
			// Unboxing requires the scan's map to hold every MAC in its sorted list. A missing key
			// throws NullPointerException.
			int signalStrengthInScan = scanAccessPointSignalStrengthByMacAdr
					.get(scanedAPMacAdr);
			double currentProb;

			// Calc. Gaussfunction
			currentProb = getProbability(signalStrengthInScan,
					signalStrengthInRefPoint);
			countResults++;

			// AP has to have at minimum a very low probability
			if (currentProb < 0.001) {
				// The floor keeps a single mismatching access point from driving the product to
				// zero.
				currentProb = 0.001;
			}

			// Dividing by the peak density at the reference strength makes equal strengths give
			// exactly 1.
			currentProb /= getProbability(signalStrengthInRefPoint,
					signalStrengthInRefPoint);
			posResult *= currentProb;

			// The check runs before the decrement, so up to 16 access points are compared.
			if (maxAccessPointsToCompare-- <= 0) {
				break;
			}
		}

		// A scan with no access points yields 0.9.
		double logPosResult = 0.9;
		if (countResults > 0) {
			// Geometric mean of the single results
			double expo = 1.0 / countResults;
			// Example: results 0.25 and 1.0 give a product of 0.25, and its square root is 0.5.
			logPosResult = Math.pow(posResult, expo);
		}

		return logPosResult;
	}
}
