package com.allevan.interfaces;

import java.io.InputStream;

//------------------------------------------------
//File		: IGmlInputStreamSourceProvider.java
//Description	: interface with 1 method for providing content of file given by path in filename
//------------------------------------------------

public interface IGmlInputStreamSourceProvider {
	/**
	 * Returns the content of the file named by filename as a stream.
	 */
	public InputStream getInputStream(String filename);
}
