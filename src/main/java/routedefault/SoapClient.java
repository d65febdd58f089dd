/*
 * Sends SOAP 1.2 requests over HTTP and offers small geometry helpers shared across the package.
 * postSoap wraps a method name and ready-made parameter XML in an envelope, posts it, and returns
 * the whole reply body as text. Failures are not thrown: the caller's RouteStatus is set to
 * "ERROR" and an empty string is returned. toPoint maps latitude and longitude to local metric
 * coordinates around a reference position, and RouteBuilder converts them back.
 */
package routedefault;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoapClient {
	protected String url;
	private final String namespace;
	public SoapClient(String url, String namespace) {
		this.url = url;
		this.namespace = namespace;
	}

	/**
	 * Bounds val to the range: clamp(5, 0, 3) gives 3, clamp(-1, 0, 3) gives 0.
	 */
	static double clamp(double val, double min, double max) {
		return Math.min(Math.max(val, min), max);
	}

	/**
	 * Plain Euclidean distance: (0,0) to (3,4) gives 5.
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		float px = x1 - x2;
		float py = y1 - y2;
		return (float) Math.sqrt(px * px + py * py);
	}

	public static float distance(Point2F p1, Point2F p2) {
		float px = p1.x - p2.x;
		float py = p1.y - p2.y;
		return (float) Math.sqrt(px * px + py * py);
	}

	// case-insensitive string hash
	public static int hashKey(String key) {
		// Same rolling hash as BundleInfo2.hashKey, so both give equal values for any key; "AB"
		// and "ab" both give 240524.
		int hash = 0;
		char[] chrs = key.toLowerCase().toCharArray();
		if (chrs != null) {
			hash = 173;
			for (char ch : chrs) {
				hash = (int) ch + (hash * 37);
			}
		}
		return hash;
	}

	// converts a latitude/longitude point into local metric coordinates relative to the reference position
	public static Point2F toPoint(PointD p, GpsReference gps) {
		// p.x is read as latitude and p.y as longitude; r scales longitude by the cosine of the
		// reference latitude.
		double r = 6.283185307179586 * Math.cos(gps.getLatitude() * Math.PI / 180.0) * 6.378137E06;
		double pixelGlobalX = gps.getLongitude() * r / 360.0;
		double pixelGlobalY = gps.getLatitude() * 3.994065274070464E07 / 360.0;
		double px = r * p.y / 360.0 + 5000.0 - pixelGlobalX;
		// The reference position itself maps to (5000, 5000), and local y grows as latitude falls.
		double py = -(p.x / 360.0 * 3.994065274070464E07 - 5000.0 - pixelGlobalY);
		return new Point2F((float) px, (float) py);
	}
	
	/**
	 * Parameters are inserted into the envelope as given, so they must already be well-formed XML.
	 */
	protected final String postSoap(String method, String parameters, RouteStatus status) {
		URL urlObj = null;
		String soapMessage = "";
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		envelope += "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">";
		envelope += "<soap12:Body>";
		envelope += "<" + method + " xmlns=\"" + this.namespace + "\">";
		envelope += parameters;
		envelope += "</" + method + ">";
		envelope += "</soap12:Body>";
		envelope += "</soap12:Envelope>";
		HttpURLConnection httpConnection = null;
		OutputStreamWriter osw = null;
		InputStreamReader isr = null;
		try {
			urlObj = new URL(url);
			httpConnection = (HttpURLConnection) urlObj.openConnection();			
			// Only the connect step has a timeout; reading the reply has none set.
			httpConnection.setConnectTimeout(10000);
			httpConnection.getConnectTimeout();
			httpConnection.setRequestMethod("POST");
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The length is counted in UTF-8 bytes, not chars, to match the utf-8 content type.
			httpConnection.setRequestProperty("Content-Length", Integer.toString(envelope.getBytes("UTF-8").length));
			httpConnection.connect();
			osw = new OutputStreamWriter(httpConnection.getOutputStream());
			osw.write(envelope, 0, envelope.length());
			osw.flush();
			System.out.println("Request sent, reading response ");
			isr = new InputStreamReader(httpConnection.getInputStream());
			StringBuilder sb = new StringBuilder();
			// Reads until end of stream so the full reply is returned even when it arrives in
			// several chunks.
			while (true) {
				char[] buffer = new char[100000];
				int read = isr.read(buffer); // blocks until at least one char is available or the end of stream is reached
				if (read == -1) {
					break;
				} else {
					sb.append(buffer, 0, read);
				}
			}
			isr.close();
			httpConnection.disconnect();
			return sb.toString();
		} catch (Exception e) {
			// Status is optional; with null the caller learns of a failure only from the empty
			// return value.
			if (status!=null)
			{
				status.status = "ERROR";
			}
			soapMessage = "";
		} finally {
			// Runs on both paths; closing the reader and disconnecting again after success has no
			// further effect.
			closeQuietly(osw);
			closeQuietly(isr);
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return soapMessage;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
