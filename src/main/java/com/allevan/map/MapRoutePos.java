/*
 * Marks a MapPos as the route position that MapRoutePlayer stores in MapSettings.
 */
package com.allevan.map;

public class MapRoutePos extends MapPos
{

}
