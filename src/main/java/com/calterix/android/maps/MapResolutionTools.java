package com.calterix.android.maps;

/**
 * Density-dependent distances: the fair map's MapResolutionTools under the name this package uses.
 */
class MapResolutionTools extends com.zalvolio.fairs.map.MapResolutionTools {
}
