/*
 * Declares a class with no fields or methods.
 */
package com.zalvolio.fairs.buddyfinder;

public class WifiTools {
	
}
