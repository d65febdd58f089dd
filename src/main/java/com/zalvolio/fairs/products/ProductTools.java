/*
 * Product helpers: they load a parent's product list and stamp each product with its source, pick
 * colour slots for favourites, and find the exhibitors linked to a product. Colour indices 0 to 4
 * select matching entries in the two parallel arrays, one of star drawables and one of ARGB
 * values, so the arrays must keep the same order and length. Favourites store their slot as a
 * COLORINDEX property, which getNextFreeColorIndex reads to balance use across colours.
 */
package com.zalvolio.fairs.products;

import android.graphics.Color;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItemComparator;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.DataRelationItem;
import com.allevan.dataitems.DataRelationItems;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataItemTools;
import com.zalvolio.fairs.favorites.FavoritesTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class ProductTools 
{
	/**
	 * Star images in colour-index order: red, green, blue, orange, purple.
	 */
	private static int colorIndexImages[] = new int[] 
    	{
			R.drawable.zalvolio_button_star_red,
			R.drawable.zalvolio_button_star_green,
			R.drawable.zalvolio_button_star_blue,
			R.drawable.zalvolio_button_star_orange,
			R.drawable.zalvolio_button_star_purple
		};
	
	/**
	 * Same order as colorIndexImages, each at 80% opacity.
	 */
	private static int[] colorIndexARGBs = new int[] 
    	{
			fromFloatColor(1.0F, 0.0F, 0.0F, 0.8F),
			fromFloatColor(0.0F, 1.0F, 0.0F, 0.8F),
			fromFloatColor(0.0F, 0.0F, 1.0F, 0.8F),
			fromFloatColor(1.0F, 0.5F, 0.0F, 0.8F),
			fromFloatColor(0.67F, 0.06F, 0.82F, 0.8F),
		};
	private static int fromFloatColor(float r, float g, float b, float a)
    {
    	// Each channel is scaled by 255 and truncated, e.g. (1.0, 0.5, 0.0, 0.8) gives alpha 204,
    	// red 255, green 127, blue 0.
    	return Color.argb((int)(a * 255F), (int)(r * 255F),(int)(g * 255F),(int)(b * 255F));
    }
	
    public static int[] getColorIndexImages()
    {
    	return colorIndexImages;
    }
	
	public static int[] getColorIndexARGBs()
    {
    	return colorIndexARGBs;
    }
	
	public static DataItems loadProducts(UUID parentUID, String productsSource)
	{
		// Loads "Products.<uid in lower case>.dat" from the given source and marks every item with
		// the "Product" kind.
		DataItems dataItems = GOinGlobalData.getInstance().addDataItems("EMPTY", "Products." + parentUID.toString().toLowerCase() + ".dat", productsSource);
		DataItemTools.applyKind(dataItems, "Product");
		
		for (DataItem dataItem : dataItems.getItems())
		{
			// Records on each product which source it came from.
			dataItem.addProperty("PRODUCTSSOURCE", productsSource);
		}
		
		return dataItems;
	}

	public static int getNextFreeColorIndex()
	{
		int ind;
		// One counter per colour index, matching the length of the two colour arrays.
		int[] countsColorIndex = new int[5];
		//0 - red
		//1 - green
		//2 - blue
		//3 - orange
		//4 - purple
		
		ArrayList<DataItem> favorites = FavoritesTools.getFavoritesAsDataItems();
		for (DataItem dataItem : favorites)
		{
			if (dataItem.hasProperty("COLORINDEX"))
			{
				int colorIndex = Integer.parseInt(dataItem.getProperty("COLORINDEX"));
				countsColorIndex[colorIndex]++;	
			}
		}
		
		// Returns the colour used by the fewest favourites; the strict less-than keeps the lowest
		// index on ties, e.g. counts [1,0,0,1,1] give 1 and all zeros give 0.
		int minCountVal = 1000000;
		int minCountInd = 0;
		for (ind = 0; ind < countsColorIndex.length; ++ind)
		{
			if (countsColorIndex[ind] < minCountVal)
			{
				minCountVal = countsColorIndex[ind];
				minCountInd = ind;
			}
		}
		return minCountInd;
	}

	public static int getColorIndex(DataItem dataItem) 
	{
		// -1 means the item has no colour assigned.
		int colorIndex = -1;
		if (dataItem.hasProperty("COLORINDEX"))
		{
			colorIndex = Integer.parseInt(dataItem.getProperty("COLORINDEX"));
		}
		return colorIndex;
	}

	public static ArrayList<DataItem> getExhibitors(UUID productUID, String productsSource)
	{
		String fileName = "ProductExhibitors." + productUID.toString().toLowerCase() + ".dat";
		DataRelationItems dataRelationItems = GOinGlobalData.getInstance().addDataRelationItems("EMPTY", fileName, productsSource);
		
		DataItems exhibitors = GOinGlobalData.getInstance().getDataItems("EXHIBITORS");
		ArrayList<DataItem> exhibitorsFiltered = new ArrayList<DataItem>();
		for (DataRelationItem dataRelationItem : dataRelationItems.getItems())
		{
			// Key2 of each relation is an exhibitor UID; relations whose exhibitor is not in the
			// "EXHIBITORS" set are skipped.
			DataItem dataItem = exhibitors.getItemByUID(dataRelationItem.getKey2());
			if (dataItem != null)
				exhibitorsFiltered.add(dataItem);
		}
		Collections.sort(exhibitorsFiltered, new DataItemComparator(new String[] { "NAME" }));
		return exhibitorsFiltered;
	}
}
