/*
 * Fetches the tile list for one tile coordinate and detail level, and parses the returned XML into
 * TileInfo objects. Each server response is cached as a file in the app cache directory, named by
 * a hash of its URL. getTiles drives the flow: getCachedStream downloads only when no cache file
 * exists, and parseTiles turns the text into the list.
 */
package com.zalvolio.android.ar;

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

class TilesWebserver
{
	/**
	 * Tracks the most recent tag name so that text events reach the right field of the current
	 * TileInfo. A tile start tag creates the object, and its end tag adds it to the result, so
	 * <tile><revision>4</revision></tile> yields one entry with revision 4. Any exception, such as
	 * a non-numeric revision, makes the whole call return null.
	 */
	protected ArrayList<TileInfo> parseTiles(String xml)
	{
		ArrayList<TileInfo> result = new ArrayList<TileInfo>();
		try
		{
			TileInfo tilesInfo = null;

			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();

			parser.setInput(new StringReader(xml));


			int parserEvent = parser.getEventType();
			String currentTag = "";
			while (parserEvent != XmlPullParser.END_DOCUMENT)
			{
				switch (parserEvent)
				{
					case XmlPullParser.START_TAG:
					{
						try
						{
							currentTag = parser.getName();
							if (currentTag.equalsIgnoreCase("tile"))
								tilesInfo = new TileInfo();
						}
						catch (Exception ex)
						{
							// any error while handling an event aborts the parsing
							return null;
						}
						break;
					}

					case XmlPullParser.END_TAG:
					{
						try
						{
							currentTag = parser.getName();
							if (currentTag.equalsIgnoreCase("tile"))
								result.add(tilesInfo);
							// Cleared so that whitespace text between elements matches no field.
							currentTag = "";
						}
						catch (Exception ex)
						{
							return null;
						}
						break;
					}

					case XmlPullParser.TEXT:
					{
						try
						{
							String text = parser.getText();

							if (currentTag.equalsIgnoreCase("locationid"))
								tilesInfo.setLocationID(Integer.parseInt(text));
							else if (currentTag.equalsIgnoreCase("tilename"))
								tilesInfo.setTilename(text);
							else if (currentTag.equalsIgnoreCase("revision"))
								tilesInfo.setRevision(Integer.parseInt(text));
							else if (currentTag.equalsIgnoreCase("url"))
								tilesInfo.setUrl(text);

						}
						catch (Exception ex)
						{
							return null;
						}

						break;
					}
				}
				parserEvent = parser.next();
			}
			return result;

		}
		catch (Exception ex)
		{
		}
		return null;
	}

	protected FileInputStream getCachedStream(Context context, String fullURL)
	{
		try
		{
			// An existing cache file is reused without contacting the server again.
			String cacheName = context.getCacheDir() + "/" + HashTools.GetHash(fullURL);

			File cacheFile = new File(cacheName);
			if (!cacheFile.exists())
			{
				BufferedInputStream sin = new BufferedInputStream(new URL(fullURL).openStream());
				try
				{
					if (sin == null)
						return null;

					FileOutputStream sout = new FileOutputStream(cacheFile);
					boolean complete = false;
					try
					{
						byte[] buffer = new byte[100 * 1024];
						while (true)
						{
							int count = sin.read(buffer);
							if (count < 0)
							{
								break;
							}
							else
							{
								sout.write(buffer, 0, count);
							}
						}

						sout.flush();
						sout.close();
						complete = true;
					}
					finally
					{
						// On any failure the partial file is deleted, so a later call downloads
						// again instead of reading truncated data.
						if (!complete)
						{
							cacheFile.delete();
							sout.close();
						}
					}
				}
				finally
				{
					sin.close();
				}
			}

			return new FileInputStream(cacheFile);
		}
		catch (Exception ex)
		{
		}

		return null;
	}

	public ArrayList<TileInfo> getTiles(Context context, String APIKey, int levelOfDetails, int tilex, int tiley)
	{
		try
		{
			String fullURL = "http://tiles.mapservice.example/tiles.aspx?levelofdetails=" + levelOfDetails + "&tilex=" + tilex + "&tiley=" + tiley +
					"&apikey=" + APIKey;

			// A null stream means the download or cache step failed, and the method then falls
			// through to an empty list. A parse failure instead returns null from parseTiles.
			FileInputStream fstream = getCachedStream(context, fullURL);
			if (fstream != null)
			{
				InputStreamReader read = new InputStreamReader(fstream);

				StringBuilder sb = new StringBuilder();
				while (true)
				{
					char[] chars = new char[100000];
					int count = read.read(chars);
					if (count == -1)
						break;

					sb.append(chars, 0, count);
				}
				read.close();

				String xmlText = sb.toString();
				return parseTiles(xmlText);
			}
		}
		catch (Exception ex)
		{
		}
		return new ArrayList<TileInfo>();
	}

}
