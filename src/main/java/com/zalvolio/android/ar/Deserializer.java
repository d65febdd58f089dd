package com.zalvolio.android.ar;

import java.io.InputStream;

/**
 * Reads the geo item files; the byte layout is the shared one of com.allevan.data.
 */
public class Deserializer extends com.allevan.data.Deserializer {

	public Deserializer(InputStream stream) {
		super(stream);
	}
}
