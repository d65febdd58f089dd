/*
 * Takes com.allevan.bundles.BundleProperty unchanged, adding no fields or methods.
 */
package com.zalvolio.android.locator;

class Bundle_Property extends com.allevan.bundles.BundleProperty {
}
