/*
 * Downloads an item's "Image" property URL as a bitmap and shows it in the given ImageView.
 * loadImage(DataItem) stores the item and starts a new thread running run. run fetches and decodes
 * the bitmap into the image field, then posts to the view's queue. The view is made visible and
 * given the bitmap only when decoding produced one.
 */
package com.zalvolio.fairs.youtube;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.allevan.dataitems.DataItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class YouTubeImageLoader implements Runnable {
	private final ImageView imageView;
	private Bitmap image = null;
	private DataItem exhibitor;
	
	public YouTubeImageLoader(ImageView imageView) {
		this.imageView = imageView;
	}
	
	public static boolean hasImage(DataItem exhibitor) {
		return exhibitor.hasProperty("Image");
	}
	
	public void loadImage(String URL) {
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(URL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			conn.getContentLength();
			InputStream is = conn.getInputStream();
			try {
				// decodeStream yields null for data it cannot decode, and then the view is left
				// unchanged.
				image = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}
	
	public void loadImage(DataItem exhibitor) {
		// Items without the property start no thread, so the view keeps its current state.
		if (hasImage(exhibitor)) {
			this.exhibitor = exhibitor;
			Thread t = new Thread(this);
			t.start();
		}
	}
	
	@Override
	public void run() {
		try {
			String url = exhibitor.getProperty("Image");
			loadImage(url);
		}
		catch (Exception ex)
		{
			
		}
		if (imageView != null) {
			imageView.post(new Runnable() {
				@Override
				public void run() {
					if (image != null) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(image);
					}
				}
			});
		}
	}

}
