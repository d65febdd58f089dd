/*
 * Downloads an exhibitor's logo on a background thread and shows it in an optional ImageView.
 * loadImage(DataItem) stores the exhibitor and starts a thread only when it has a LOGO property.
 * run builds the image URL from the active location ID and the logo name, then decodes the bitmap
 * into the shared image field. It then posts the bitmap to the view's UI thread and fires
 * eventLogoLoaded. Listeners are notified on the worker thread, with a null image when the
 * download or decoding failed.
 */
package com.zalvolio.fairs.exhibitors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ExhibitorLogoLoader implements Runnable {
	
	
	 private final ImageView imageView;	 
	 
	 /**
	  * Written by the worker thread and read by the posted UI runnable and by getImage; it stays
	  * null until a decode succeeds.
	  */
	 private Bitmap image = null;
	 private DataItem exhibitor;
	 private GOinEvent eventLogoLoaded = new GOinEvent();
	 
	 public ExhibitorLogoLoader(ImageView  imageView) {
	        this.imageView = imageView;
	 }	
	 
	public Bitmap getImage()
	{
		return image;
	}
	
	public DataItem getExhibitor()
	{
		return exhibitor;
	}
	 
	 
	public GOinEvent getEventLogoLoaded() {
		return eventLogoLoaded;
	}
	
	
    /** Test, if an exhibitor has a logo */
	public static boolean hasLogo(DataItem  exhibitor)	
	{
		return exhibitor.hasProperty("LOGO");		
	}
	 
	 
	 /** Load one picture*/
	 public void loadImage(String url)
	 {
		 URL myFileUrl = null;      
		 try {
			 // Query picture
			 myFileUrl= new URL(url);
		 } catch (MalformedURLException e) {
			 e.printStackTrace();
		 }
		 HttpURLConnection conn = null;
		 InputStream is = null;
		 try {
			 conn= (HttpURLConnection) myFileUrl.openConnection();
			 conn.setDoInput(true);
			 conn.connect();
			 conn.getContentLength();
			 is = conn.getInputStream();
			 // decodeStream returns null when the bytes are not an image, so image can stay null
			 // without any exception.
			 image = BitmapFactory.decodeStream(is);    
		 } catch (IOException e) {
			 e.printStackTrace();
		 } finally {
			 if (is != null) {
				 try {
					 is.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
			 if (conn != null) {
				 conn.disconnect();
			 }
		 }
	 }
	 
	/**
	 * Loads an exhibitor logo in a thread */
	public void loadImage(DataItem exhibitor)
	{
		// Without a LOGO property no thread starts, and eventLogoLoaded never fires for this call.
		if (hasLogo(exhibitor)) {
			this.exhibitor = exhibitor;
			Thread myThread = new Thread(this);
			myThread.start();
		}
	}	
	 
	/**
	 * Worker thread */
	@Override
	public void run() {		
		// Any exception from reading the location, building the URL or downloading is swallowed
		// here, so the steps below still run with image possibly null.
		try {
			GOinGlobalData gd = GOinGlobalData.getInstance();
			int locationID = gd.getActiveLocationID();
			String logo = exhibitor.getProperty("LOGO");
			String url = "http://locations.example/Images/"+locationID+"/"+logo;		
			loadImage(url);		
		} catch (Exception e) { }
		// Show results
		if (imageView != null) {
			imageView.post(new Runnable() {
				public void run() {
					// Only assign the image if it is not NULL
					if (image != null) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(image);
					}
				}
			});		
		}
		eventLogoLoaded.fireEvent(this, image);
	}	
}
