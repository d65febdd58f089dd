/*
 * Shared string constants: the KIND_* values for search item kinds, and the key names KIND,
 * SEARCHITEMS and ADVERTISEMENT_IMAGE.
 */
package com.allevan.base;

public class SearchItemConsts {
    public static final String KIND_EXHIBITOR = "EXHIBITOR";
    public static final String KIND_AIRLINE = "AIRLINE";
    public static final String KIND_EVENT = "EVENT";
    public static final String KIND_GATE = "GATE";
    public static final String KIND_PRODUCT = "PRODUCT";

    public static final String KIND = "KIND";
    public static final String SEARCHITEMS = "SEARCHITEMS";
    public static final String ADVERTISEMENT_IMAGE = "ADVERTISEMENT_IMAGE";
}
