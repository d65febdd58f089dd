/*
 * Picks the final Wifi position from ranked candidates by passing the list through a chain of
 * post-processing functions and taking the first item that remains. The chain is built by init
 * from a settings object. That happens lazily from built-in defaults on the first doPostProcessing
 * call, and again whenever notifySettingsChanged applies a value that actually changed. After the
 * chain has run, the winner's height and a quality adjusted by how well the next candidates agree
 * are handed to the shared pressure level watcher.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Wifi_PositionPostProcessor implements ISettingsChanged {

  private boolean isInitDone = false;
  private ArrayList<Wifi_PositionPostProcessorFunction> functions;
  private Wifi_PositionPostProcessorSettings settings;
  /**
   * Taken once in the constructor from the pressure provider singleton;
   * assignHeightToPressureLevelWatcher calls it without a null check.
   */
  private Pressure_LevelWatcher thePressureLevelWatcher = null;


  public Wifi_PositionPostProcessor() {
    thePressureLevelWatcher = Pressure_ActScanResultProvider.getInstance().getPressureLevelWatcher();
  }

  /**
   * Uses the same values as the constructor defaults of the settings class. The quality barrier
   * switch is not set here, so it keeps its default of false.
   */
  private Wifi_PositionPostProcessorSettings buildSettingsByAppConfigAndDefault() {
    Wifi_PositionPostProcessorSettings resultSettings = new Wifi_PositionPostProcessorSettings();

    final boolean valueCalcAccuracy_On = false;
    final boolean valueGPSAffinity_On = true;
    final boolean valueExcludedRefPoints_On = false;
    final boolean valueSpaceInterpolation_On = false;
    final int valueSpaceInterpolation = 5;
    final boolean valueFloorChange_On = false; 
    final boolean bOn = true;
    final float dFactor = .10f;
    final float pFactor = .15f;

    resultSettings.setCalcAccuracy_On(valueCalcAccuracy_On);
    resultSettings.setGPSAffinity_On(valueGPSAffinity_On);
    resultSettings.setExcludedRefPoints_On(valueExcludedRefPoints_On);
    resultSettings.setSpaceInterpolation_On(valueSpaceInterpolation_On);
    resultSettings.setSpaceInterpolation_Value(valueSpaceInterpolation);
    resultSettings.setFloorChange_On(valueFloorChange_On);
    resultSettings.setTimeInterpolation_On(bOn);
    resultSettings.setTimeInterpolation_DFactor(dFactor);
    resultSettings.setTimeInterpolation_PFactor(pFactor);

    return resultSettings;
  }

  /**
   * Thread save method to change settings without stop the service 
   *
   */
  @Override
  public synchronized void notifySettingsChanged(String thename, String thevalue) {
    // Creates default settings so that a change arriving before the first processing has something
    // to apply to; the chain is rebuilt only when the applied value really differs.
    if (settings == null) {
      settings = new Wifi_PositionPostProcessorSettings();
    }
    if (settings.doApplyAndReturnChanged(thename, thevalue)) {
      init(settings);
    }
  }

  protected void init(Wifi_PositionPostProcessorSettings settings) {
    // A fresh list on every call means a rebuild discards the old function instances and any
    // history they hold. The order of the adds is the run order, because each function receives
    // the previous one's output.
    functions = new ArrayList<Wifi_PositionPostProcessorFunction>();
    if (settings.getCalcAccuracy_On()) {
        Wifi_PositionPostProcessorFunctionCalcAccurancy calcAccuracyPostProcessor = new Wifi_PositionPostProcessorFunctionCalcAccurancy();
        functions.add(calcAccuracyPostProcessor);
    }
    if (settings.getGPSAffinity_On()) {
      Wifi_FunctionGPSAffinityPostProcessor gpsAffinityPostProcessor = new Wifi_FunctionGPSAffinityPostProcessor();
      functions.add(gpsAffinityPostProcessor);
    }
    if (settings.getExcludedRefPoints_On()) {
        Wifi_FunctionExcludedRefPointsPostProcessor excludedRefPointsPostProcessor = new Wifi_FunctionExcludedRefPointsPostProcessor();
        functions.add(excludedRefPointsPostProcessor);
    }
    if (settings.getSpaceInterpolation_On()) {
      Wifi_FunctionPositionSpacePostProcessor positionSpacePostProcessor = new Wifi_FunctionPositionSpacePostProcessor();
      positionSpacePostProcessor.setCountInterpolationPoints(settings.getSpaceInterpolation_Value());
      functions.add(positionSpacePostProcessor);
    }
    if (settings.getFloorChange_On()) {
        Wifi_FunctionFloorChangePositionPostProcessor floorChangePositionPostProcessor = new Wifi_FunctionFloorChangePositionPostProcessor();
        functions.add(floorChangePositionPostProcessor);
    }
    if (settings.getTimeInterpolation_On()) {
        Wifi_FunctionTimeInterpolationPostProcessor timeInterpolationPostProcessor = new Wifi_FunctionTimeInterpolationPostProcessor();
        timeInterpolationPostProcessor.setdFactor(settings.getTimeInterpolation_DFactor());
        timeInterpolationPostProcessor.setpFactor(settings.getTimeInterpolation_PFactor());
        functions.add(timeInterpolationPostProcessor);
    }
    if (settings.getQualityBarriere_On()) {
        Wifi_FunctionQualityBarrierPostProcessor qualityBarrierePositionPostProcessor = new Wifi_FunctionQualityBarrierPostProcessor();
        functions.add(qualityBarrierePositionPostProcessor);
    }
    this.settings = settings;
    isInitDone = true;
  }
  
  private void assignHeightToPressureLevelWatcher(ArrayList<Wifi_Position> possiblePositions) {
    // Precondition: the list is not empty, which doPostProcessing guarantees before calling.
    Wifi_Position result = possiblePositions.get(0);
    float quality = result.getRefPoint().getZQuality();
    // A negative height quality means the best reference point has no usable height; Wifi_RefPoint
    // starts at -1, so unset points are skipped.
    if (quality < 0.0f) {
      return;
    }
    float relHeight = result.getZ();
    int count = possiblePositions.size();
    // raise or lower the quality by the height agreement of the next best positions
    for (int i = 1; i < count; i++) {
      // Only the four candidates at indexes 1 to 4 vote. Example: start quality 0.5, three of them
      // within 0.5 of the best height and one not, gives 0.5 + 0.3 - 0.1 = 0.7.
      if (i >= 5) {
        break;
      }
      Wifi_Position resultI = possiblePositions.get(i);
      float relHeightI = resultI.getZ();
      if (Math.abs(relHeight - relHeightI) < 0.5f) {
        quality += 0.1f;
      } else {
        quality -= 0.1f;
      }
    }
    // Too little agreement leaves the watcher untouched; higher values are capped at 1.0 before
    // they are passed on.
    if (quality < 0.1f) {
      return;
    }
    if (quality > 1.0f) {
      quality = 1.0f;
    }
    thePressureLevelWatcher.assignHeight(relHeight, quality);
  }
  
  public Wifi_Position doPostProcessing(ArrayList<Wifi_Position> possiblePositions) {
    if (!isInitDone) {
      init(buildSettingsByAppConfigAndDefault());
    }
    for (Wifi_PositionPostProcessorFunction function : functions) {
      // A function may return a different list, including a shorter or empty one, so the variable
      // is replaced each time.
      possiblePositions = function.apply(possiblePositions);
    }
    Wifi_Position position = null;
    // When nothing survives the chain, null is returned and the pressure level watcher is not
    // informed.
    if (possiblePositions.size() == 0) {
      // no position found
    } else {
      position = possiblePositions.get(0);
      assignHeightToPressureLevelWatcher(possiblePositions);
    }
    return position;
  }

  public String[] dumpSettings() {
    return (settings != null) ? settings.dumpSettings() : new String[] {};
  }

}
