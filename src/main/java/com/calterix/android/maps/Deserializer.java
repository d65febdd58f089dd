package com.calterix.android.maps;

import java.io.InputStream;

/**
 * Reads the geo item files; the byte layout is the shared DataReader's.
 */
class Deserializer extends com.allevan.data.Deserializer {
	public Deserializer(InputStream stream) {
		super(stream);
	}
}
