package com.zalvolio.android.locator;

import java.util.ArrayList;

/**
 * Calculate the Accurancy of the last position  result
 * in a first step the the algorithm will be very simple.
 */
class Wifi_PositionPostProcessorFunctionCalcAccurancy extends Wifi_PositionPostProcessorFunction {
  
  // the barrier between "good position" and out of range
  static final double RESULT_BARRIER = 0.5D;
  /**
   * Ring buffer of the last ten radii. The reported radius is their mean, never below 5.
   */
  private final int MAX_CALC_ACCURANCY_HISTORY = 10;
  private final float MIN_ACCURANCY_RADIUS = 5.0F;
  private int counterHistory = 0;
  private final float[] history;
  
  public Wifi_PositionPostProcessorFunctionCalcAccurancy() {
    super("CalcAccuracyPostProcessor");
    history = new float[MAX_CALC_ACCURANCY_HISTORY];
    for (int ind = 0; ind < MAX_CALC_ACCURANCY_HISTORY; ind++) {
      history[ind] = 0.0F;
    }
  }

  /**
   * List of positions will set the "current Accuracy": Method not Thread save... 
   */
  @Override
  public ArrayList<Wifi_Position> apply(ArrayList<Wifi_Position> source) {
    double counter = 0.0D;
    double dist = 0.0D;
    // the best first
    Wifi_Position firstLocation = null;
    for (Wifi_Position currentPosition : source) {
      if (firstLocation == null) {
        firstLocation = currentPosition;
        continue;
      }
      double result1 = firstLocation.getResult();
      double result2 = currentPosition.getResult();
      double diff = result2 - result1;
      // Stops at the first position whose result exceeds the first one's by more than
      // RESULT_BARRIER.
      if (diff > RESULT_BARRIER) {
        break;
      }
      double currentDist = GeoMath.distance(currentPosition.getPos2D(), firstLocation.getPos2D());
      // The weight falls as the result gap grows: results 1.0 and 1.3 give diff 0.3 and weight
      // 0.2.
      double p = RESULT_BARRIER - diff;
      dist += p * currentDist;
      counter += p;
    }
    // With no weighted neighbour nothing is stored, and the history and counter stay as they were.
    if (counter != 0.0D) {
      float radius = (float) (dist / counter);
      history[counterHistory % MAX_CALC_ACCURANCY_HISTORY] = radius;
      // Averages only the slots filled so far: the third call averages three radii, and from the
      // tenth on all ten.
      int maxInd = (counterHistory + 1 >= MAX_CALC_ACCURANCY_HISTORY) ? MAX_CALC_ACCURANCY_HISTORY : counterHistory + 1;
      radius = 0.0F;
      for (int ind = 0; ind < maxInd; ind++) {
        radius += history[ind];
      }
      radius /= maxInd;
      if (radius < MIN_ACCURANCY_RADIUS) {
        radius = MIN_ACCURANCY_RADIUS;
      }
      //TODO: damit wird die world einem "Seiteneffekt" unterzogen...
      for (Wifi_Position wifiPosition : source) {
        wifiPosition.setCurrentAccuracy(radius);
      }
      counterHistory++;
    }
    return source;
  }

  @Override
  public void restart() {
    for (int ind = 0; ind < MAX_CALC_ACCURANCY_HISTORY; ind++) {
      history[ind] = 0.0F;
    }
    counterHistory = 0;
  }

}
