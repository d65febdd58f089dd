/*
 * Declares an empty class with no fields or methods.
 */
package com.allevan.location.pressure.position.thread;

public class HeightByPressureProvider {
}
