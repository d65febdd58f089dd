/*
 * Fills a pager child view with one image view per entry of a data item's "Images" property,
 * loading each image through ImageLoader, or hides itself when the item has no images.
 */
package com.zalvolio.fairs.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.R;

public class ImagesPager extends LinearLayout{
	private DataItem dataItem;
	
	public DataItem getDataItem() {
		return dataItem;
	}

	public void setDataItem(DataItem dataItem) {
		this.dataItem = dataItem;
	}

	public ImagesPager(Context context) {
		super(context);
	}
	public ImagesPager(Context context, AttributeSet attrs) { 
        super(context, attrs); 
	} 
	
	public void loadImage(ImageView imageView, String url){
		ImageLoader imgLoader = new ImageLoader(imageView);
		imgLoader.loadImage(url);
	}
	
	/**
	 * Requires setDataItem first. The property is split on semicolons, so "a.jpg;b.jpg" gives two
	 * image views added in that order; each call appends them to the pager found by id.
	 */
	public void updateImages(){
		if(!dataItem.hasProperty("Images"))
			setVisibility(View.GONE);
		else{
			HorizontalPager pager = (HorizontalPager)findViewById(R.id.real_view_switcher);
			String images[] = dataItem.getProperty("Images").split(";");
			
			for(String infos : images){
				ImageView imageView = new ImageView(this.getContext());
				loadImage(imageView, infos);
				pager.addView(imageView);
			}
			
			
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

}
