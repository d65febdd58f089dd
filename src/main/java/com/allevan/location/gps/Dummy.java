/*
 * Declares an empty public class with no fields or methods.
 */
package com.allevan.location.gps;

public class Dummy {
}
