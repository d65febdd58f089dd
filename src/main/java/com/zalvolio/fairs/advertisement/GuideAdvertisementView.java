/*
 * An image view that rotates through the ADVERTISEMENT_MAINMENU items. Bitmaps are decoded once
 * after inflation and keyed by item UID. Each shown item schedules handler message 0 after its
 * MSECONDS value; the handler moves the index forward and shows the next item. Detaching removes
 * any pending message and remembers that rotation was running; attaching resumes it. A click opens
 * the current item through AdvertisementTools.
 */
package com.zalvolio.fairs.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;

import java.io.File;
import java.util.TreeMap;
import java.util.UUID;

public class GuideAdvertisementView extends ImageView {

	/**
	 * Holds bitmaps only for items whose image file exists; an item without one is shown as
	 * setImageBitmap(null).
	 */
	private TreeMap<UUID, Bitmap> imagesByUID = new TreeMap<UUID, Bitmap>();
	private int currentItemInd = 0;
	private boolean rotationPaused = false;

	private Handler handlerUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentItemInd++;
			applyCurrentImage();
		}
	};

	public GuideAdvertisementView(Context context) {
		super(context);
	}

	public GuideAdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected DataItem getCurrentItem() {
		DataItems dataItems = GOinGlobalData.getInstance().getDataItems(
				"ADVERTISEMENT_MAINMENU");
		int count = dataItems.getItems().length;

		if (count == 0)
			return null;
		// The index only grows and wraps by modulo, e.g. index 7 with 3 items selects item 1.
		return dataItems.getItems()[currentItemInd % count];
	}

	protected String getSafeString(String key) {
		DataItem currentItem = getCurrentItem();
		if (currentItem == null)
			return "";
		if (!currentItem.hasProperty(key))
			return "";
		return currentItem.getProperty(key);
	}
	
	protected void onClick() {
		DataItem dataItem = getCurrentItem();
		
		AdvertisementTools.display(this.getContext(), dataItem);
		
	}

	protected void applyCurrentImage() {
		try {
			DataItem item = getCurrentItem();

			if (item != null) {
				Bitmap bitmap = imagesByUID.get(item.getUid());
				this.setImageBitmap(bitmap);

				// If MSECONDS is missing or not a number, parseInt throws and the catch below
				// swallows it. No next message is then queued, so rotation stays on this item.
				int msecondsToShow = Integer.parseInt(item.getProperty("MSECONDS"));

				handlerUpdate.sendEmptyMessageDelayed(0, msecondsToShow);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rotationPaused) {
			rotationPaused = false;
			applyCurrentImage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Remembers whether a switch was pending, keeping an earlier pause flag, so that
		// onAttachedToWindow resumes rotation only when it was running.
		rotationPaused = rotationPaused || handlerUpdate.hasMessages(0);
		handlerUpdate.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		DataItems dataItems = GOinGlobalData.getInstance().getDataItems(
				"ADVERTISEMENT_MAINMENU");

		for (DataItem dataItem : dataItems.getItems()) {
			String fileName = dataItem.getProperty("IMAGE");
			File file = GOinGlobalData.getInstance().genLocationFileName(
					"/Fair/" + fileName);
			if (file.exists() == true) {
				imagesByUID.put(dataItem.getUid(), BitmapFactory
						.decodeFile(file.getAbsolutePath()));
			}
		}
		
		// only visible if at least one advertisement
		if (dataItems.getItems().length == 0){
			this.setVisibility(View.GONE);
		} else {
			setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					GuideAdvertisementView.this.onClick();					
				}
			});
			// Starts the rotation with index 0.
			applyCurrentImage();
		}
		
	}
	

}
