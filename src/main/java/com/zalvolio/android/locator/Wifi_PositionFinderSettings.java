package com.zalvolio.android.locator;

/**
 * Hold the Settings for the Wifi Position Finder Algorithm.
 */
class Wifi_PositionFinderSettings extends FunctionSettings {
  
  // ******************************************************
  // NormalDistribution
  // ******************************************************
  // namespace
  public static final String NAMESPACE_POSITION_FINDER_SETTINGS = "Location.Wifi.PositionFinder";
  
  // If this function active in calculation of position...
  public static final boolean Default_NormalDistribution_On = true;
  /**
   * The Key_ strings are the map keys behind the getters and setters. The Default_ values are what
   * a new instance holds.
   */
  public static final String Key_NormalDistribution_On = "NormalDistribution_On";
  // If the negative criterium is used by the normal distribution
  public static final boolean Default_NormalDistribution_UseNegOn = true;
  public static final String Key_NormalDistribution_UseNegOn = "NormalDistribution_UseNegOn";
  // Factor of the normal distribution function
  public static final float Default_NormalDistribution_Factor = 1.0F;
  public static final String Key_NormalDistribution_Factor = "NormalDistribution_Factor";
  // Mode of the normal distribution function
  public static final int Default_NormalDistribution_Mode = 1;
  public static final String Key_NormalDistribution_Mode = "NormalDistribution_Mode";

  /** 
   * Add the Name Space prefix for Wifi Position Finder Function Settings
   * @param keyAfter key without prefix
   * @return full key with prefix
   */
  public static String addNameSpace(String keyAfter) {
    // Example: Key_NormalDistribution_On becomes
    // "Location.Wifi.PositionFinder:NormalDistribution_On".
    return NAMESPACE_POSITION_FINDER_SETTINGS + ":" + keyAfter;
  }
  
  public boolean getNormalDistribution_On() {
    return getBoolean(Key_NormalDistribution_On);
  }
  public void setNormalDistribution_On(boolean value) {
    setBoolean(Key_NormalDistribution_On, value);
  }
  public boolean getNormalDistribution_UseNegOn() {
    return getBoolean(Key_NormalDistribution_UseNegOn);
  }
  public void setNormalDistribution_UseNegOn(boolean value) {
    setBoolean(Key_NormalDistribution_UseNegOn, value);
  }
  /**
   * The factor becomes the weight of the normal distribution function in the finder's weighted
   * mean.
   */
  public float getNormalDistribution_Factor() {
    return getFloat(Key_NormalDistribution_Factor);
  }
  public void setNormalDistribution_Factor(float value) {
    setFloat(Key_NormalDistribution_Factor, value);
  }
  /**
   * The mode is handed unchanged to the function, whose code gives it meaning.
   */
  public int getNormalDistribution_Mode() {
    return getInt(Key_NormalDistribution_Mode);
  }
  public void setNormalDistribution_Mode(int value) {
    setInt(Key_NormalDistribution_Mode, value);
  }

  /**
   * Constructor with initialization for all settings
   */
  public Wifi_PositionFinderSettings() {
    // Every key read by a getter is seeded here with its default, so a fresh instance answers
    // every getter. A new setting needs its own put here.
    super();
    // NormalDistribution
    params.put(Key_NormalDistribution_On, new SetEntry(Default_NormalDistribution_On));
    params.put(Key_NormalDistribution_Factor, new SetEntry(Default_NormalDistribution_Factor));
    params.put(Key_NormalDistribution_UseNegOn, new SetEntry(Default_NormalDistribution_UseNegOn));
    params.put(Key_NormalDistribution_Mode, new SetEntry(Default_NormalDistribution_Mode));
  }

}
