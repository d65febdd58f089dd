/*
 * Polynomial string hash: starting from seed 173, each character is added after multiplying the
 * running value by 37, with int overflow wrapping silently; a null array yields 0.
 */
package com.allevan.math;

public class GOinHash {

	private static final int PRIME = 37;
	private static final int SEED = 173;

	public static int GetHash(int seed, char aChar) {
		return PRIME * seed + (int) aChar;
	}

	public static int GetHash(int seed, char[] charArray) {
		if (charArray == null) {
			seed = 0;
		} else {
			int len = charArray.length;

			for (int i = 0; i < len; ++i) {
				char aChar = charArray[i];
				seed = GetHash(seed, aChar);
			}
		}
		return seed;
	}

	public static int GetHash(String str) {
		// Lowercasing first makes "AB" and "ab" hash alike.
		String strLower = str.toLowerCase();
		char[] charArray = strLower.toCharArray();
		return GetHash(SEED, charArray);
	}

}
