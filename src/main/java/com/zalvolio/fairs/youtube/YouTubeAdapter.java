package com.zalvolio.fairs.youtube;

import android.util.Xml;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.ci.CISettings;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Reads the videos of the CI YouTube channel from its Atom feed: one "YouTube" item per entry with
 * NAME (title), URL (link), Description and Image (thumbnail URL).
 */
public class YouTubeAdapter implements Runnable {

	/** The channel's video feed; %s is the channel name. */
	public static String feedURL = "http://youtube.example/feeds/videos.xml?user=%s";

	private volatile ArrayList<DataItem> videos = new ArrayList<DataItem>();

	/**
	 * Called on the UI thread, so the feed is read on a worker that is waited for at most 10 s. No
	 * feed gives an empty list.
	 */
	public ArrayList<DataItem> getVideos() {
		Thread reader = new Thread(this);
		reader.start();
		try {
			reader.join(10000);
		} catch (InterruptedException e) { }
		return videos;
	}

	@Override
	public void run() {
		ArrayList<DataItem> result = new ArrayList<DataItem>();
		InputStream is = null;
		try {
			is = new URL(String.format(feedURL, URLEncoder.encode(CISettings.getYouTubeChannel(), "UTF-8"))).openStream();
			// Namespaces are processed, so media:description and media:thumbnail come by their local names.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);
			DataItem video = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) continue;
				String name = parser.getName();
				if (name.equals("entry")) {
					video = new DataItem();
					video.setUid(UUID.randomUUID());
					video.addProperty("KIND", "YouTube");
					result.add(video);
				} else if (video == null) {
					// The feed's own title and link come before the first entry.
				} else if (name.equals("title")) {
					video.addProperty("NAME", parser.nextText());
				} else if (name.equals("link")) {
					video.addProperty("URL", parser.getAttributeValue(null, "href"));
				} else if (name.equals("description")) {
					video.addProperty("Description", parser.nextText());
				} else if (name.equals("thumbnail")) {
					video.addProperty("Image", parser.getAttributeValue(null, "url"));
				}
			}
			is.close();
			videos = result;
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) { }
			}
		}
	}
}
