package com.allevan.map;

/**
 * Only TranslationScaleRotation lets getMatrix apply the orientation.
 */
public enum MapProjectionKind {
    TranslationScale, // drehen nicht erlaubt
    TranslationScaleRotation // drehen erlaubt
}
