package com.zalvolio.fairs.general;

import android.widget.ImageView;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.youtube.YouTubeImageLoader;

/**
 * Loads the image at a URL into a view on a background thread, through YouTubeImageLoader, which
 * reads the URL from an item's "Image" property.
 */
public class ImageLoader {
	private final YouTubeImageLoader loader;

	public ImageLoader(ImageView imageView) {
		loader = new YouTubeImageLoader(imageView);
	}

	public void loadImage(String url) {
		DataItem item = new DataItem();
		item.addProperty("Image", url);
		loader.loadImage(item);
	}
}
