/*
 * Base for one post-processing step: it has a fixed name, maps a candidate list to a new list, and
 * resets its own state through restart.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

abstract class Wifi_PositionPostProcessorFunction {

  private final String functionName;

  public Wifi_PositionPostProcessorFunction(String name) {
    functionName = name;
  }

  public String getFunctionName() {
    return functionName;
  }

  public abstract ArrayList<Wifi_Position> apply(ArrayList<Wifi_Position> wifiPositions);
  public abstract void restart();
}
