/*
 * Calls the bundle web service and turns its XML reply into a BundleInfoResult. getBundleInfos
 * writes the hash and one BundleQuery element per query into the parameters, posts them through
 * postSoap as GetBundleInfos, and hands the reply text to parseBundleInfos. The parser walks pull
 * events, tracking the open tag so that each text event is stored into the BundleInfo2 currently
 * being built.
 */
package routedefault;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class BundleService extends SoapClient {

	public BundleService() {
		super("http://bundleservices.example/Services.asmx","http://bundleservices.example/");
	}

	/**
	 * Returns null when no GetBundleInfosResult element appears, and an empty result when parsing
	 * throws, so any partial list is discarded on error.
	 */
	private static BundleInfoResult parseBundleInfos(String responseXml) {
		BundleInfoResult result = null;
		BundleInfo2 x = null;
		BundleProperty2 propCurrent = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(responseXml));
			int eventType = parser.getEventType();
			String currentTag = "";
			String currentText = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					// Bundles closed before this element opens are not kept, since they are added
					// only to an existing result.
					if (currentTag.equals("GetBundleInfosResult")) {
						result = new BundleInfoResult();
					} else if (currentTag.equals("BundleInfo")) {
						x = new BundleInfo2();
					} else if (currentTag.equals("BundleProperty")) {
						propCurrent = new BundleProperty2();
					} else if (currentTag.equals("Properties")) {
						// Starting a new Properties block drops properties gathered earlier for
						// the same bundle.
						if (x != null ) x.bundles.clear();						
					}
					break;

				case XmlPullParser.END_TAG:
					currentTag = parser.getName();
					if (currentTag.equals("BundleInfo")) {
						if (result != null) result.bundleInfos.add(x);
					} else if (currentTag.equals("Properties")) {
						
					} else if (currentTag.equals("BundleProperty")) {
						if (propCurrent != null  && x != null) {
							x.bundles.add(propCurrent);
							propCurrent = null;
						}
					}
					// Resetting the tag keeps whitespace text between elements from being stored
					// into the last field.
					currentTag = "";
					break;
				case XmlPullParser.TEXT:
					currentText = parser.getText();
					// A text event inside one of these tags with no BundleInfo open throws, which
					// ends in the empty result; a non-numeric number field does the same.
					if (currentTag.equals("LocationID")) {
						x.locationId = Integer.parseInt(currentText);
					} else if (currentTag.equals("BundleName")) {
						x.bundleName = currentText;
					} else if (currentTag.equals("BundleState")) {
						x.state = currentText;
					} else if (currentTag.equals("BundleVersion")) {
						x.version = Integer.parseInt(currentText);
					} else if (currentTag.equals("BundleRevision")) {
						x.revision = Integer.parseInt(currentText);
					} else if (currentTag.equals("DownloadURL")) {
						x.downloadUrl = currentText;
					} else if (currentTag.equals("BundleSize")) {
						x.size = Integer.parseInt(currentText);
					} else if (currentTag.equals("Key")) {

					} else if (currentTag.equals("Value")) {
					}					
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.getMessage();
			result = new BundleInfoResult();
		}
		return result;
	}

	/**
	 * The service status is reported through status; the parsed result can still be non-null when
	 * status says "ERROR".
	 */
	public final BundleInfoResult getBundleInfos(BundleQuery2[] bundleQueries, RouteStatus status) {
		StringBuilder params = new StringBuilder();
		params.append("<hash> ");
		params.append("YOUR_BUNDLE_SERVICE_HASH");
		params.append("</hash> ");
		params.append("<bundleQueries> ");
		for (int i = 0; i < bundleQueries.length; i++) {
			BundleQuery2 q = bundleQueries[i];
			params.append("<BundleQuery>"
					+ "<LocationID>" + q.locationId
					+ "</LocationID>" + "<BundleName>"
					+ q.bundleName + "</BundleName>"
					+ "<BundleVersion>"
					+ q.version
					+ "</BundleVersion>"
					+ "</BundleQuery>");
		}
		params.append("</bundleQueries> ");
		String responseXml = this.postSoap("GetBundleInfos", params.toString(), status);
		return parseBundleInfos(responseXml);
	}

}
