/*
 * When at least two candidates exist, it replaces the first position's coordinates with a weighted
 * mean of the first countInterpolationPoints entries. It then sets that entry's result to 0.
 * Weights are (1 - result) normalised to sum 1. For example, results 0.2 and 0.6 at x 10 and 20
 * give weights 2/3 and 1/3, so x ≈ 13.33.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Wifi_FunctionPositionSpacePostProcessor extends
		Wifi_PositionPostProcessorFunction {

	private int countInterpolationPoints = 3;

	public Wifi_FunctionPositionSpacePostProcessor() {
		super("PositionSpacePostProcessor");
	}

	@Override
	public ArrayList<Wifi_Position> apply(ArrayList<Wifi_Position> list) {
		int countPossibleLocations = list.size();
		if (countPossibleLocations >= 2) {
			Wifi_Position resultPos = list.get(0);

			double posX = 0;
			double posY = 0;
			double posZ = 0;

			double fac = 0;
			for (int ind = 0; (ind < countPossibleLocations)
					&& (ind < countInterpolationPoints); ind++) {
				fac += 1.0 - list.get(ind).getResult();
			}
			// If every result is 1 the weights would divide by zero, so the list is returned
			// untouched.
			if (fac == 0) {
				return list;
			}

			for (int ind = 0; (ind < countPossibleLocations)
					&& (ind < countInterpolationPoints); ind++) {
				Wifi_Position loc = list.get(ind);
				double percentage = (1.0 - loc.getResult()) / fac;
				posX += loc.getX() * percentage;
				posY += loc.getY() * percentage;
				posZ += loc.getZ() * percentage;
			}

			resultPos.setResult(0);
			resultPos.setX((float) posX);
			resultPos.setY((float) posY);
			resultPos.setZ((float) posZ);

		}

		return list;
	}

	public int getCountInterpolationPoints() {
		return countInterpolationPoints;
	}

	public void setCountInterpolationPoints(int val) {
		countInterpolationPoints = val;
	}

	@Override
	public void restart() {

	}

}
