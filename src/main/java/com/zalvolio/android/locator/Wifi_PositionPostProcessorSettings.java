/*
 * Holds the ten named values that switch and tune the Wifi position post-processing chain. They
 * are stored in the inherited params map under plain keys and filled with defaults by the
 * constructor. Typed getters and setters read and write those entries by key.
 * Wifi_PositionPostProcessor reads every one of them in init to decide which functions to build
 * and how to configure them.
 */
package com.zalvolio.android.locator;

/**
 * Hold the Settings for the Wifi Position Post Processor.
 */
class Wifi_PositionPostProcessorSettings extends FunctionSettings {
  
  // namespace
  public static final String NAMESPACE_WIFI_POSITION_POST_PROCESSOR_SETTINGS = "Location.Wifi.Position.PostProcessor";
  // If this function active in calculation of position...
  public static final boolean Default_CalcAccuracy_On = false;
  /**
   * Each Key_ string is the map key under which the constructor stores the value and the accessors
   * look it up, so the same string must be used in both places.
   */
  public static final String Key_CalcAccuracy_On = "CalcAccuracy_On";
  // If GPS Kontrol of Position active
  public static final boolean Default_GPSAffinity_On = true;
  public static final String Key_GPSAffinity_On = "GPSAffinity_On";
  // If ExceludedReferencePoints-Correction active
  public static final boolean Default_ExcludedRefPoints_On = false;
  public static final String Key_ExcludedRefPoints_On = "ExcludedRefPoints_On";
  // If Space Interpolation correction used
  public static final boolean Default_SpaceInterpolation_On = false;
  public static final String Key_SpaceInterpolation_On = "SpaceInterpolation_On";
  // Count parts for Space Interpolation
  public static final int Default_SpaceInterpolation_Value = 5;
  /**
   * Passed to the space interpolation function as its count of interpolation points; it is read
   * only when SpaceInterpolation_On is true.
   */
  public static final String Key_SpaceInterpolation_Value = "SpaceInterpolation_Value";
  // If Floor Change Position detection correction active
  public static final boolean Default_FloorChange_On = false;
  public static final String Key_FloorChange_On = "FloorChange_On";
  // If time Interpolation filter active
  public static final boolean Default_TimeInterpolation_On = true;
  public static final String Key_TimeInterpolation_On = "TimeInterpolation_On";
  // D factor of the time interpolation
  public static final float Default_TimeInterpolation_DFactor = 0.1f;
  /**
   * Handed to the time interpolation function through setdFactor; read only when
   * TimeInterpolation_On is true.
   */
  public static final String Key_TimeInterpolation_DFactor = "TimeInterpolation_DFactor";
  // P factor of the time interpolation
  public static final float Default_TimeInterpolation_PFactor = 0.15f;
  /**
   * Handed to the time interpolation function through setpFactor; read only when
   * TimeInterpolation_On is true.
   */
  public static final String Key_TimeInterpolation_PFactor = "TimeInterpolation_PFactor";
  // If quality barriere active
  public static final boolean Default_QualityBarriere_On = false;
  /**
   * The processor's default-building method never sets this switch, so its value comes from this
   * default unless a settings change sets it.
   */
  public static final String Key_QualityBarriere_On = "QualityBarriere_On";
  
  /** 
   * Add the Name Space prefix for Wifi Position Post Processor Function Settings
   * @param keyAfter key without prefix
   * @return full key with prefix
   */
  public static String addNameSpace(String keyAfter) {
    // Example: addNameSpace("GPSAffinity_On") gives
    // "Location.Wifi.Position.PostProcessor:GPSAffinity_On". The map itself stores keys without
    // this prefix.
    return NAMESPACE_WIFI_POSITION_POST_PROCESSOR_SETTINGS + ":" + keyAfter;
  }

  public boolean getCalcAccuracy_On() {
    return getBoolean(Key_CalcAccuracy_On);
  }

  /**
   * Each setter passes on whatever the inherited setter returns; the processor's default-building
   * method ignores that result.
   */
  public boolean setCalcAccuracy_On(boolean value) {
    return setBoolean(Key_CalcAccuracy_On, value);
  }

  public boolean getGPSAffinity_On() {
    return getBoolean(Key_GPSAffinity_On);
  }

  public boolean setGPSAffinity_On(boolean value) {
    return setBoolean(Key_GPSAffinity_On, value);
  }

  public boolean getExcludedRefPoints_On() {
    return getBoolean(Key_ExcludedRefPoints_On);
  }

  public boolean setExcludedRefPoints_On(boolean value) {
    return setBoolean(Key_ExcludedRefPoints_On, value);
  }

  public boolean getSpaceInterpolation_On() {
    return getBoolean(Key_SpaceInterpolation_On);
  }

  public boolean setSpaceInterpolation_On(boolean value) {
    return setBoolean(Key_SpaceInterpolation_On, value);
  }

  public int getSpaceInterpolation_Value() {
    return getInt(Key_SpaceInterpolation_Value);
  }

  public boolean setSpaceInterpolation_Value(int value) {
    return setInt(Key_SpaceInterpolation_Value, value);
  }

  public boolean getFloorChange_On() {
    return getBoolean(Key_FloorChange_On);
  }

  public boolean setFloorChange_On(boolean value) {
    return setBoolean(Key_FloorChange_On, value);
  }

  public boolean getTimeInterpolation_On() {
    return getBoolean(Key_TimeInterpolation_On);
  }

  public boolean setTimeInterpolation_On(boolean value) {
    return setBoolean(Key_TimeInterpolation_On, value);
  }

  public float getTimeInterpolation_DFactor() {
    return getFloat(Key_TimeInterpolation_DFactor);
  }

  public boolean setTimeInterpolation_DFactor(float value) {
    return setFloat(Key_TimeInterpolation_DFactor, value);
  }

  public float getTimeInterpolation_PFactor() {
    return getFloat(Key_TimeInterpolation_PFactor);
  }

  public boolean setTimeInterpolation_PFactor(float value) {
    return setFloat(Key_TimeInterpolation_PFactor, value);
  }

  public boolean getQualityBarriere_On() {
    return getBoolean(Key_QualityBarriere_On);
  }

  public boolean setQualityBarriere_On(boolean value) {
    return setBoolean(Key_QualityBarriere_On, value);
  }

  /**
   * Constructor with initialization for all settings
   */
  public Wifi_PositionPostProcessorSettings() {
    super();
    // All ten keys are registered here before any getter can run. A new setting therefore needs a
    // key constant, a default and a put here, as well as a read in the processor's init.
    params.put(Key_CalcAccuracy_On, new SetEntry(Default_CalcAccuracy_On));
    params.put(Key_GPSAffinity_On, new SetEntry(Default_GPSAffinity_On));
    params.put(Key_ExcludedRefPoints_On, new SetEntry(Default_ExcludedRefPoints_On));
    params.put(Key_SpaceInterpolation_On, new SetEntry(Default_SpaceInterpolation_On));
    params.put(Key_SpaceInterpolation_Value, new SetEntry(Default_SpaceInterpolation_Value));
    params.put(Key_FloorChange_On, new SetEntry(Default_FloorChange_On));
    params.put(Key_QualityBarriere_On, new SetEntry(Default_QualityBarriere_On));
    params.put(Key_TimeInterpolation_On, new SetEntry(Default_TimeInterpolation_On));
    params.put(Key_TimeInterpolation_DFactor, new SetEntry(Default_TimeInterpolation_DFactor));
    params.put(Key_TimeInterpolation_PFactor, new SetEntry(Default_TimeInterpolation_PFactor));
  }

}
