/*
 * Declares an empty class in this package, with no fields or methods.
 */
package com.allevan.location.pressure.position;

public class Dummy {
}
