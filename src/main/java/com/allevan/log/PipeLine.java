/*
 * One timestamped text line exchanged with the server pipes. The text constructor stamps the
 * current epoch milliseconds, while the empty one gives 0 and "". parseXmlLine finds the Timestamp
 * and Text element contents by plain string search.
 */
package com.allevan.log;

import java.util.Date;

public class PipeLine {

	public long timestamp;

	public String text;

	public PipeLine(String text) {
		Date d = new Date();
		this.timestamp = d.getTime();
		this.text = text;
	}

	public PipeLine() {

		this.timestamp = 0;
		this.text = "";
	}
	
	/**
	 * Reads the Timestamp and Text elements of a single pipe line.
	 */
	public static PipeLine parseXmlLine(String xml) {

		int indStart = -1;
		int indEnd = -1;
		String tag;

		PipeLine result = new PipeLine();

		// Empty input returns the defaults; null input would throw here, outside the try.
		if (xml.length() < 1)
			return result;

		// A non-numeric timestamp throws inside this block, so the Text element is never read and
		// the result keeps timestamp 0 and text "".
		try {

			tag = "Timestamp";
			indStart = xml.indexOf("<" + tag + ">");
			indEnd = xml.indexOf("</" + tag + ">");

			if ((indStart >= 0) && (indEnd > 0)) {
				// Skips the tag name plus its two angle brackets, so "<Timestamp>42</Timestamp>"
				// yields "42".
				String ts = xml.substring(indStart + tag.length() + 2, indEnd);
				long timestamp = Long.parseLong(ts);
				result.timestamp = timestamp;
			}

			tag = "Text";
			indStart = xml.indexOf("<" + tag + ">");
			indEnd = xml.indexOf("</" + tag + ">");

			if ((indStart >= 0) && (indEnd > 0)) {
				String text = xml.substring(indStart + tag.length() + 2, indEnd);
				result.text = text;
			}

		} catch (

		Exception err) {

			err.getMessage();

		}

		return result;

	}

}
