package com.calterix.android.maps;

class HashTools {
	private static final int PRIME = 37;
	private static final int SEED = 173;

	/**
	 * Case-insensitive; arithmetic wraps silently on int overflow. For example, "a" hashes to
	 * 37·173 + 97 = 6498.
	 */
	public static int GetHash(String text) {
		int result = SEED;
		for (char aChar : text.toLowerCase().toCharArray())
			result = PRIME * result + aChar;
		return result;
	}

	/**
	 * Joins the toString values with '#' and hashes the result.
	 */
	public static int GetHash(Object[] items) {
		StringBuilder paramStringBuilder = new StringBuilder();
		for (int ind = 0; ind < items.length; ind++) {
			if (ind != 0)
				paramStringBuilder.append('#');
			paramStringBuilder.append(items[ind].toString());
		}
		return GetHash(paramStringBuilder.toString());
	}
}
