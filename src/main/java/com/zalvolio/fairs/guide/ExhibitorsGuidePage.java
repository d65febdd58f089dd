/*
 * Builds the exhibitors sub-menu that sits under the home menu. When the layout finishes
 * inflating, onFinishInflate sets the background image and labels three text entries with
 * localized titles. It also wires those entries and an advertisement button to the handlers. The
 * exhibitor and product handlers put a list of items under the "DATAITEMS" key of a VarProvider
 * and ask MainActivity to open the matching page. The advertisement handler instead shows one
 * advertisement item.
 */
package com.zalvolio.fairs.guide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.advertisement.AdvertisementTools;
import com.zalvolio.fairs.ci.CIImages;
import com.zalvolio.fairs.ci.CISettings;
import com.zalvolio.fairs.products.ProductTools;

import java.util.ArrayList;
import java.util.UUID;

public class ExhibitorsGuidePage extends LinearLayout
{
	public ExhibitorsGuidePage(Context context)
	{
		super(context);
	}
	
	public ExhibitorsGuidePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Copies each item of the global "EXHIBITORS" collection into a new ArrayList, so the
	 * Exhibitors page gets a list, while the product handlers pass the array from getItems
	 * directly.
	 */
	protected void onExhibitors(){
		ArrayList<DataItem> dataItems = new ArrayList<DataItem>();
		DataItems exhibitors = GOinGlobalData.getInstance().getDataItems("EXHIBITORS");
		
		for(DataItem dataItem : exhibitors.getItems())
		{
			dataItems.add(dataItem);
		}
		
		VarProvider varProvider = new VarProvider();
		varProvider.put("DATAITEMS", dataItems, false);
		MainActivity.showPageID(getContext(), "Exhibitors", varProvider);
	}	

	protected void onProducts(){
		VarProvider varProvider = new VarProvider();
		// The regular and extended product entries both open the "Products" page; only the product
		// set name passed to loadProducts differs.
		varProvider.put("DATAITEMS", ProductTools.loadProducts(new UUID(0,0), "FairProducts").getItems(), false);
		MainActivity.showPageID(getContext(), "Products", varProvider);
	}

	protected void onProductsExt(){
		VarProvider varProvider = new VarProvider();
		varProvider.put("DATAITEMS", ProductTools.loadProducts(new UUID(0,0), "FairProductsEXT").getItems(), false);
		MainActivity.showPageID(getContext(), "Products", varProvider);
	}
	
	protected void onAdv(){
		DataItems dataItems = GOinGlobalData.getInstance().getDataItems("DI_ADVERTISEMENT_EXHIBITORSPAGE");

		// Only the first advertisement item is displayed; if the collection is empty, the click
		// does nothing.
		if (dataItems.getItems().length != 0)
		{
			DataItem dataItem = dataItems.getItems()[0];
			AdvertisementTools.display(getContext(), dataItem);
		}
	}	
		
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		View mainScreen = findViewById(R.id.mainScreen);
		// The background comes from a named CI image rather than a layout resource, so it can
		// differ per fair configuration.
		mainScreen.setBackgroundDrawable(new BitmapDrawable(CIImages.getImage(getContext(), "PICTURE.EXHIBITOR_SCREEN.png", 0)));
		
		TextView textExhibitors = (TextView)findViewById(R.id.textExhibitors);
		textExhibitors.setText(GOinString.getString("ExhibitorsController.Title"));
		textExhibitors.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onExhibitors();
			}
		});
		
		TextView textProducts = (TextView)findViewById(R.id.textProducts);
		textProducts.setText(GOinString.getString("ProductsViewController.Title"));
		textProducts.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onProducts();
			}
		});
		
		// The separator is looked up here because the unsupported branch below has to hide it
		// together with the extended products button.
		TextView seperatorProductsEXT = (TextView)findViewById(R.id.seperatorProductsEXT);
		TextView textProductsEXT = (TextView)findViewById(R.id.textProductsEXT);
		textProductsEXT.setText(GOinString.getString("ProductsExtViewController.Title"));
		textProductsEXT.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onProductsExt();
			}
		});

		// Removes the extended products button and its separator with GONE, so they take no space.
		// It then sets the bottom padding of buttonProducts to 0 and keeps its other three
		// paddings.
		if (!CISettings.isExtProductsSupported()) 
		{
			findViewById(R.id.buttonProductsEXT).setVisibility(View.GONE);
			seperatorProductsEXT.setVisibility(View.GONE);
			
			LinearLayout buttonProducts = (LinearLayout)findViewById(R.id.buttonProducts);
			buttonProducts.setPadding(buttonProducts.getPaddingLeft(), buttonProducts.getPaddingTop(), buttonProducts.getPaddingRight(), 0);
		}

		// The advertisement button has no text set here; only its click is wired to onAdv.
		Button buttonAdv = (Button)findViewById(R.id.buttonAdv);
		buttonAdv.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onAdv();
			}
		});
	}
}
