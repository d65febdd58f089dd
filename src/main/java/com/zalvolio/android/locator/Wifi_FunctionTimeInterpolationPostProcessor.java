/*
 * Smooths the first position's x/y between calls by moving from the previous output towards the
 * new input. The step is capped by a 10 km/h speed limit, then scaled by dFactor and offset by
 * pFactor. State in oldPos and oldTime carries across calls. It restarts and passes the input
 * through when the provider has no old position, no previous output exists, more than 30 s passed,
 * or the distance is NaN. A null first entry or one at (0,0) yields an empty list.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Wifi_FunctionTimeInterpolationPostProcessor extends
		Wifi_PositionPostProcessorFunction {

	private double dFactor = 0;
	private double pFactor = 0;

	/**
	 * Time span returned for the first measurement
	 */
	private final double MAX_DOUBLE = 10e9;
	private double integralX = 0;
	private double integralY = 0;

	private double kmHourToMeterSec = 0.28;
	private double maxSpeedInMeterPerSec = 10 * kmHourToMeterSec;
	private Pos3D oldPos;
	private double maxDeltaTForRestart = 30;

	private double errX = 0;
	private double errY = 0;
	private double oldTime = 0;

	private double deltaT(double actTime) {
		// On the first call this returns 10e9, which exceeds maxDeltaTForRestart, so the first
		// position always triggers a restart. The 0.001 floor below keeps zero or backwards clock
		// steps positive.
		if (oldTime == 0) {
			oldTime = actTime;
			return MAX_DOUBLE;
		}
		double result = actTime - oldTime;
		if (result < 0.001) {
			result = 0.001;
		}
		oldTime = actTime;
		return result;
	}

	private void restart(Pos3D pos, double actTime) {
		oldPos = pos;
		integralX = 0;
		integralY = 0;
		errX = 0;
		errY = 0;
		oldTime = actTime;
	}

	private void integrate(double deltaT) {
		integralX += errX * deltaT;
		integralY += errY * deltaT;
	}

	private void calcNewDeltaErr(Pos3D posInput, Pos3D result) {
		errX = posInput.getX() - result.getX();
		errY = posInput.getY() - result.getY();
	}

	private Pos3D createTaktPos(Pos3D pos) {
		//
		// Calc. how much time is go since the last positioning
		//
		double currentTime = (double) System.currentTimeMillis() / 1000.0;
		// deltaT runs before the restart checks, so oldTime is advanced on every call, including
		// restarts.
		double deltaT = deltaT(currentTime);

		Wifi_PositionProvider provider = Wifi_PositionProvider.getInstance();
		Wifi_Position lastPosition = provider.getWifiOldPosition();

		// Is first Position?
		if (lastPosition == null) {
			restart(pos, currentTime);
			return pos;
		}

		// No interpolated position yet
		if (oldPos == null) {
			restart(pos, currentTime);
			return pos;
		}

		// Too much time since the last position: start again
		if (deltaT > maxDeltaTForRestart) {
			restart(pos, currentTime);
			return pos;
		}

		integrate(deltaT);

		// Maximal distance allowed by the max. speed
		double maxDistX = maxSpeedInMeterPerSec * deltaT;

		Pos3D posU = new Pos3D();
		double deltaX = pos.getX() - oldPos.getX();
		double deltaY = pos.getY() - oldPos.getY();
		double distX = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		double facX = 1.;

		if (Double.isNaN(distX)) {
			oldPos = null;
			restart(pos, currentTime);
			return pos;
		}

		// Too fast?
		if (distX > maxDistX) {
			// Example: 11.2 units in 2 s gives facX 0.5. Then 0.5 × 0.1 + 0.15 = 0.2, so the
			// output moves 20 % of the way. Within the limit the factor is 1 × 0.1 + 0.15 = 0.25.
			facX = maxDistX / distX;
		}

		facX *= dFactor;

		facX += pFactor;

		posU.setX((float) (oldPos.getX() + deltaX * facX));
		posU.setY((float) (oldPos.getY() + deltaY * facX));

		// Z stays at the old value, and apply copies only x and y back.
		posU.setZ(oldPos.getZ());

		// The gap between input and output becomes the error that integrate accumulates at the
		// next call.
		calcNewDeltaErr(pos, posU);
		
		oldPos=posU;

		return posU;
	}

	@Override
	public ArrayList<Wifi_Position> apply(ArrayList<Wifi_Position> list) {
		if (list.size() != 0) {
			Wifi_Position pos = list.get(0);
			if (pos != null) {

				//
				// Set takt position, if position is valid
				//
				if ((pos.getX() != 0) || (pos.getY() != 0)) {
					Pos3D newPos = createTaktPos(pos.getPos3D());

					pos.setX(newPos.getX());
					pos.setY(newPos.getY());
				} else {
					list = new ArrayList<Wifi_Position>();
				}

			} else {
				list = new ArrayList<Wifi_Position>();
			}

		}
		return list;
	}

	public Wifi_FunctionTimeInterpolationPostProcessor() {
		super("TimeInterpolationPostProcessor");
		pFactor = 0.15;
		dFactor = 0.1;
	}

	public double getdFactor() {
		return dFactor;
	}

	public void setdFactor(double val) {
		this.dFactor = val;
	}

	public double getpFactor() {
		return pFactor;
	}

	/**
	 * Proportional-factor
	 * @param val Proportional-factor 
	 */
	public void setpFactor(double val) {
		this.pFactor = val;
	}

	@Override
	public void restart() {
		// Clearing oldPos is enough, because the next createTaktPos call then resets the full
		// state.
		oldPos = null;
	}

}
