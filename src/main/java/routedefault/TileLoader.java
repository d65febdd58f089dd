/*
 * Fetches tile lists from the tile web service and caches each reply on disk under the app's cache
 * directory. getTiles builds the request URL, openCachedFile downloads it once and opens the
 * cached copy, and parseTiles reads tile elements into TileInfo objects. A reply is never
 * refetched once cached, so a URL always returns its first stored answer.
 */
package routedefault;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class TileLoader {
	
	// downloads the url into the cache directory once and opens the cached copy
	private static FileInputStream openCachedFile(Context context, String url) {
		FileInputStream fis = null;
		try {
			// The file name is the case-insensitive hash of the whole URL, so URLs differing only
			// in letter case share one cache file.
			int id = BundleInfo2.hashKey(url); 
			String cn = context.getCacheDir() + "/" + id;
			File cacheFile = new File(cn);
			if (!cacheFile.exists()) {
				URL urX = new URL(url);
				BufferedInputStream bis = new BufferedInputStream(urX.openStream());
				try {
					// Writing to a .tmp file and renaming it afterwards means the final name only
					// ever holds a complete download; a failed download leaves no cache file and
					// is retried on the next call.
					File tmpFile = new File(cn + ".tmp");
					FileOutputStream fos = new FileOutputStream(tmpFile);
					byte[] buff = new byte[102400];
					while (true) {
						int count = bis.read(buff);
						if (count < 0) break;
						fos.write(buff, 0, count);
					}
					fos.flush();
					fos.close();
					tmpFile.renameTo(cacheFile);
				} finally {
					bis.close();
				}
			}
			fis = new FileInputStream(cacheFile);				
		} catch (Exception e) {
			// Any download or file error yields null, which getTiles turns into an empty list.
			fis = null;
		}		
		return fis;
	}

	/**
	 * Tag names match case-insensitively; a tile closed without an opening tag adds null, and any
	 * parse error returns an empty list, dropping tiles already read.
	 */
	private static ArrayList parseTiles(String responseXml) {
		ArrayList tiles = new ArrayList();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(responseXml));			
			String currentTag = "";
			int eventType = parser.getEventType();
			TileInfo u = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();					
					if (currentTag.equalsIgnoreCase("tile"))
						u = new TileInfo();
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("tile"))
						tiles.add(u);
					// Cleared so whitespace between elements is not taken as field text.
					currentTag = "";
					break;
				case XmlPullParser.TEXT:
					String block = parser.getText();
					if (currentTag.equalsIgnoreCase("locationid")) {
						u.locationId = Integer.parseInt(block);						
					} else if (currentTag.equalsIgnoreCase("tilename")) {
						u.tileName = block;													
					} else if (currentTag.equalsIgnoreCase("revision")) {
						// The revision is parsed only to check it is a number; a bad value throws
						// and empties the whole result.
						Integer.parseInt(block);						
					} else if (currentTag.equalsIgnoreCase("url")) {						
					}
					break;
				}				
				eventType = parser.next();
			}
		} catch (Exception ex) {
			tiles = new ArrayList();
		}
		return tiles;
	}

	/**
	 * Returns an empty list instead of throwing when fetching, reading or parsing fails.
	 */
	public final ArrayList getTiles(Context context, String apikey, int level, int minX, int minY) {
		ArrayList list;
		try {
			// The api key and coordinates are part of the URL, so each combination gets its own
			// cache entry.
			String url = "http://tilesservices.example/tiles.aspx?levelofdetails=" + level + "&tilex=" + minX + "&tiley=" + minY + "&apikey=" + apikey;			
			FileInputStream fis = openCachedFile(context, url);			
			if (fis != null) {
				InputStreamReader isr = new InputStreamReader(fis);				
				StringBuilder sb = new StringBuilder();
				while (true) {
					char[] buffer = new char[100000];
					int read = isr.read(buffer);
					if (read == -1) {
						break;
					} else {
						sb.append(buffer, 0, read);
					}
				}
				isr.close();
				String response = sb.toString();
				// The whole cached file is read into memory before parsing.
				list = parseTiles(response.toString());
			} else {
				list = new ArrayList();
			}
		} catch (Exception ex) {
			list = new ArrayList();
		}
		return list;
	}
	
	
}
