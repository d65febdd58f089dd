package com.zalvolio.android.locator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Calculate one ore more possible 2D positions for given  Wifi Scan
 * using algorithms based on an interface to make it simple enhancing mor algorithm.
 * The first item should be the best.
 */
class Wifi_PositionFinder implements ISettingsChanged {

  private boolean isInitDone = false;
  private ArrayList<Wifi_PositionFinderFunction> functions;
  private Wifi_PositionFinderSettings settings;
  private final WifiPositionComparator wifiPositionComparator = new WifiPositionComparator();
  
  /**
   * Change settings without stop the service 
   *
   */
  @Override
  public void notifySettingsChanged(String thename, String thevalue) {
    // Settings stay null until a setting arrives or init runs. Starting from the class defaults
    // lets a single change be applied on top of them.
    if (settings == null) {
      settings = new Wifi_PositionFinderSettings();
    }
    // A rebuild drops the old function instances, so any state they held starts over.
    if (settings.doApplyAndReturnChanged(thename, thevalue)) {
      init(settings);
    }
  }

  /**
   * Sorts by result, highest first: results 0.2 and 0.7 put the 0.7 position first. Equal results,
   * and NaN, compare as 0.
   */
  private class WifiPositionComparator implements Comparator<Wifi_Position> {

    @Override
    public int compare(Wifi_Position wifiPos1, Wifi_Position wifiPos2) {
      double result1 = wifiPos1.getResult();
      double result2 = wifiPos2.getResult();
      return result1 < result2 ? 1 : result1 > result2 ? -1 : 0;
    }
    
  }
  
  public Wifi_PositionFinder() {
  }

  private Wifi_PositionFinderSettings buildSettingsByAppConfigAndDefault() {
    Wifi_PositionFinderSettings resultSettings = new Wifi_PositionFinderSettings();

    // These values equal the Default_ constants of Wifi_PositionFinderSettings, so the lazy path
    // and the first settings change start alike.
    final boolean value1 = true;
    final boolean value2 = true;
    final float factor = 1.0f;
    final int mode = 1;

    resultSettings.setNormalDistribution_On(value1);
    resultSettings.setNormalDistribution_UseNegOn(value2);
    resultSettings.setNormalDistribution_Mode(mode);
    resultSettings.setNormalDistribution_Factor(factor);

    return resultSettings;
  }

  protected void init(Wifi_PositionFinderSettings settings) {
    functions = new ArrayList<Wifi_PositionFinderFunction>();
    if (settings.getNormalDistribution_On()) {
        Wifi_FunctionNormalDistribution normalDistributionFunction = new Wifi_FunctionNormalDistribution();
        normalDistributionFunction.setFactor(settings.getNormalDistribution_Factor());
        normalDistributionFunction.setUseNegCriterium(settings.getNormalDistribution_UseNegOn());
        normalDistributionFunction.setMode(settings.getNormalDistribution_Mode());
        functions.add(normalDistributionFunction);
    }
    this.settings = settings;
    isInitDone = true;
  }
  
  protected double calcFunctionResultCompact(Wifi_RefPointCompact refPointCompact, Wifi_Scan scan) {
    double functionFactors = 0.0d;
    double functionValues = 0.0d;
    // Weighted mean over the active functions: factors 1 and 3 with values 0.4 and 0.8 give (0.4 +
    // 2.4) / 4 = 0.7.
    for (Wifi_PositionFinderFunction function : functions) {
      double functionValue = function.calcCompact(refPointCompact, scan);
      functionValues += function.getFactor() * functionValue;
      functionFactors += function.getFactor();
    }
    return functionValues / functionFactors;
  }

  /**
   * Calculate a list of 2D possible Positions for given Reference Points and Wifi Scan Data.
   * the function does not work Thread Save.
   * @param refPoints list with reference points for actual building
   * @param scan actual Wifi scan list
   * @return list of possible positions. The first item should be the best.
   */
  public ArrayList<Wifi_Position> getPossiblePositions(ArrayList<Wifi_RefPoint> refPoints, Wifi_Scan scan) {
    if (!isInitDone) {
      init(buildSettingsByAppConfigAndDefault());
    }
    ArrayList<Wifi_Position> result = new ArrayList<Wifi_Position>();
    // One position per reference point, so the result has the size of refPoints and is empty when
    // refPoints is empty.
    for (Wifi_RefPoint refPoint : refPoints) {
      Wifi_RefPointCompact refPointCompact = new Wifi_RefPointCompact(refPoint);
      Wifi_Position resultItem = new Wifi_Position();
      resultItem.setResult(calcFunctionResultCompact(refPointCompact, scan));
      resultItem.setRefPoint(refPoint);
      result.add(resultItem);
    }
    // After sorting, the highest result comes first, and the post processor takes that entry as
    // the position.
    Collections.sort(result, wifiPositionComparator);
    return result;
  }

  public String[] dumpSettings() {
    return (settings != null) ? settings.dumpSettings() : new String[] {};
  }

}
