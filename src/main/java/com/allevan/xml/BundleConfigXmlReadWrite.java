/*
 * Converts a BundleConfig to and from XML. read walks pull-parser events, and each element named
 * bundle (in any letter case, at any depth) becomes a BundleConfigEntry built from its attributes
 * and appended to the config; other elements and text are ignored. write emits an XML header, a
 * bundles root, and one self-closing bundle element per entry produced by getBundle, then flushes
 * and closes the stream. Both methods report failure through a false return instead of throwing.
 */
package com.allevan.xml;

import com.allevan.bundles.BundleConfig;
import com.allevan.bundles.BundleConfigEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BundleConfigXmlReadWrite {
	private static final String	BUNDLE_ATTR_VERSION				= "version";
	private static final String	BUNDLE_ATTR_ADMIN_ONLY			= "admin_only";
	private static final String	BUNDLE_ATTR_LANG_FILTER			= "lang";
	private static final String	BUNDLE_ATTR_MIN_DEVICE_LEVEL	= "min_device_level";
	private static final String	BUNDLE_VALUE_HIGH				= "high";
	private static final String	BUNDLE_VALUE_MIDDLE				= "mid";
	private static final String	BUNDLE_VALUE_LOW				= "low";
	private static final String BUNDLE_ATTR_NEED_TO_START		= "need_to_start";
	private static final String BUNDLE_ATTR_NAME				= "name";
	private static final String	TAG_BUNDLE						= "bundle";
	private static final String	header							= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private static final String	TAG								= "BundleConfigXmlReadWrite";

	/**
	 * Any exception ends the read and returns false, for example a non-numeric version makes new
	 * Integer throw; entries added before that point stay in bundleConfig. A null encoding lets
	 * the parser work out the encoding itself.
	 */
	public static boolean read(InputStream stream, BundleConfig bundleConfig) {
		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			parser.setInput(stream, null);
			int parserEvent = parser.getEventType();
			String tag;

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					int numAttr = parser.getAttributeCount();
					if (tag.equalsIgnoreCase(TAG_BUNDLE)) {
						BundleConfigEntry bundle = new BundleConfigEntry();
						for (int count = 0; count < numAttr; count++) {
							String attrName = parser.getAttributeName(count);
							String value = parser.getAttributeValue(count);
							// Attribute names match in any case and unknown names are skipped; if
							// a name repeats, the later value wins.
							if (attrName.equalsIgnoreCase(BUNDLE_ATTR_NAME)) {
								bundle.setName(value);
							}
							if (attrName.equalsIgnoreCase(BUNDLE_ATTR_VERSION)) {
								bundle.setVersion(new Integer(value));
							}
							if (attrName.equalsIgnoreCase(BUNDLE_ATTR_ADMIN_ONLY)) {
								// new Boolean yields true only for "true" in any letter case, so
								// any other text, such as "yes", reads as false.
								bundle.setAdminOnly(new Boolean(value));
							}
							if (attrName.equalsIgnoreCase(BUNDLE_ATTR_NEED_TO_START)) {
								bundle.setNeedToStart(new Boolean(value));
							}
							if (attrName.equalsIgnoreCase(BUNDLE_ATTR_LANG_FILTER)) {
								bundle.setLangFilter(value);
							}
							if (attrName
									.equalsIgnoreCase(BUNDLE_ATTR_MIN_DEVICE_LEVEL)) {
								// The level is reset to 0 first, so an unreadable value leaves 0:
								// "HIGH" gives 3, "mid" 2, "low" 1, "5" gives 5, and "abc" gives 0
								// once the parse error is swallowed.
								bundle.setMinDeviceLevel(0);
								if (value
										.equalsIgnoreCase(BUNDLE_VALUE_HIGH)) {
									bundle.setMinDeviceLevel(3);
								} else if (value
										.equalsIgnoreCase(BUNDLE_VALUE_MIDDLE)) {
									bundle.setMinDeviceLevel(2);
								} else if (value
										.equalsIgnoreCase(BUNDLE_VALUE_LOW)) {
									bundle.setMinDeviceLevel(1);
								} else {
									try {
										int ivalue = Integer.parseInt(value);
										bundle.setMinDeviceLevel(ivalue);
									} catch (Exception e) {
										e.getMessage();
									}
								}
							}
						}
						// The entry is added only after all its attributes are applied; attributes
						// it lacks keep the entry's defaults.
						bundleConfig.add(bundle);
					}
					break;
				// Text and end-tag events are read but not used.
				case XmlPullParser.TEXT:
					String text = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					break;
				}
				// Advances to the next event; the loop stops at END_DOCUMENT.
				parserEvent = parser.next();
			}
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Writes every attribute that read takes. The level is written as a number, which read accepts
	 * through its numeric branch.
	 */
	private static String getBundle(BundleConfigEntry bundle) {
		// Output looks like <bundle  name="a" version="1" lang="en" admin_only="false"
		// need_to_start="true" min_device_level="2"/>; the double space after the tag name is
		// harmless to parsers.
		StringBuilder sbuilder = new StringBuilder();

		sbuilder.append("<" + TAG_BUNDLE + " ");
		sbuilder.append(" " + BUNDLE_ATTR_NAME + "=" + "\"");
		sbuilder.append(bundle.getName());
		sbuilder.append("\"");
		sbuilder.append(" " + BUNDLE_ATTR_VERSION + "=" + "\"" + bundle.getVersion() + "\"");
		sbuilder.append(" " + BUNDLE_ATTR_LANG_FILTER + "=" + "\"" + bundle.getLangFilter() + "\"");
		sbuilder.append(" " + BUNDLE_ATTR_ADMIN_ONLY + "=" + "\"");
		sbuilder.append(bundle.isAdminOnly());
		sbuilder.append("\"");
		sbuilder.append(" " + BUNDLE_ATTR_NEED_TO_START + "=" + "\"");
		sbuilder.append(bundle.isNeedToStart());
		sbuilder.append("\"");
		sbuilder.append(" " + BUNDLE_ATTR_MIN_DEVICE_LEVEL + "=" + "\"");
		sbuilder.append(bundle.getMinDeviceLevel());
		sbuilder.append("\"/>");

		return sbuilder.toString();
	}

	/**
	 * The stream is closed on both the success and the failure path, so the caller cannot reuse it
	 * afterwards; an IOException returns false.
	 */
	public static boolean write(OutputStream stream, BundleConfig bundleConfig) {
		try {

			byte[] buffer = header.getBytes();
			stream.write(buffer);
			// The count is read once, before the loop, and the entries are written in index order.
			int count = bundleConfig.getBundleCount();

			buffer = "<bundles>".getBytes();
			stream.write(buffer);
			for (int i = 0; i < count; i++) {
				BundleConfigEntry bundle = bundleConfig.getBundleConfig(i);
				String entry = getBundle(bundle);
				buffer = entry.getBytes();
				stream.write(buffer);
			}
			buffer = "</bundles>".getBytes();
			stream.write(buffer);
			stream.flush();
			stream.close();
		} catch (IOException ioe) {
			// Closing is attempted on failure too, and an error from close is ignored so that
			// false is still returned.
			try {
				stream.close();
			} catch (IOException closeError) {
				closeError.getMessage();
			}
			return false;
		}
		return true;
	}

}
