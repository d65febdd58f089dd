package com.allevan.utils;

import java.util.Arrays;
import java.util.Base64;

public class Base64Encoder {

	/** Standard Base64 of the given bytes, without line breaks. */
	public static char[] encode(byte[] data, int offset, int length) {
		return Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, offset, offset + length)).toCharArray();
	}
}
