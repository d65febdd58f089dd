package com.zalvolio.fairs.favorites;

import android.view.View;
import android.widget.ImageView;

import com.allevan.base.GOinString;
import com.allevan.data.FavouriteList;
import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.products.ProductTools;

import java.util.ArrayList;

/**
 * Tools function to manager the favorite list with the following data items:
 * Exhibitor, Products, Pins, Event, Speaker and Notes.
 */
public class FavoritesTools {
	/**
	 * Check if the passed DataItem is already a Favortes data item. 
	 */
	public static boolean isFavDataItem(DataItem di){
		// Favorites are matched by uid, not by reference, so a different instance of the same item
		// counts as a favorite.
		return getFavDataItem(di) != null;
	}
		
	/**
	 * Append the category and the category sort to the passed data item.
	 */
	public static void applyAdditionProperties(DataItem di){
		// KIND must be present. A kind not listed below gets neither CATEGORY nor CATEGORYSORT.
		String kind =  di.getProperty("KIND");

		if(kind.equalsIgnoreCase("Exhibitor")){
			di.addProperty("CATEGORY", GOinString.getString("FavoritesController.Exhibitors"));
			// CATEGORYSORT sets the order of the sections in the favorites page: Exhibitors first,
			// News last.
			di.addProperty("CATEGORYSORT", "1");
		}
		else if(kind.equalsIgnoreCase("Product")){
			di.addProperty("CATEGORY", GOinString.getString("FavoritesController.Products"));
			di.addProperty("CATEGORYSORT", "2");
		}
		else if(kind.equalsIgnoreCase("Pin")){
			di.addProperty("CATEGORY", GOinString.getString("FavoritesController.Pins"));
			di.addProperty("CATEGORYSORT", "3");
		}
		else if(kind.equalsIgnoreCase("Event")){
			di.addProperty("CATEGORY", GOinString.getString("FavoritesController.Event"));
			di.addProperty("CATEGORYSORT", "4");
		}
		else if(kind.equalsIgnoreCase("Speaker")){
			di.addProperty("CATEGORY", GOinString.getString("FavoritesController.Speaker"));
			di.addProperty("CATEGORYSORT", "5");
		}
		else if(kind.equalsIgnoreCase("Timetables")){
			di.addProperty("CATEGORY", GOinString.getString("FavoritesController.Timetables"));
			di.addProperty("CATEGORYSORT", "6");
		}
		else if(kind.equalsIgnoreCase("Note")){
			// Notes get a category even though FavoritesPage leaves them out of its list.
			di.addProperty("CATEGORY", GOinString.getString("FavoritesController.Notes"));
			di.addProperty("CATEGORYSORT", "7");
		}
		else if(kind.equalsIgnoreCase("Session") || kind.equalsIgnoreCase("SessionEvent") || kind.equalsIgnoreCase("Subconference")){
			di.addProperty("CATEGORY", GOinString.getString("FavoritesController.Conferences"));
			di.addProperty("CATEGORYSORT", "8");
		}
		else if(kind.equalsIgnoreCase("News")){
			// This category is a fixed literal, not a localized string.
			di.addProperty("CATEGORY", "News");
			di.addProperty("CATEGORYSORT", "9");
		}
	}
	
	/**
	 * Returns the same data item from the favorite list.
	 */
	public static DataItem getFavDataItem(DataItem di){
		// A linear scan that returns the first uid match. Every entry is cast to DataItem here,
		// while getFavoritesAsDataItems skips other types.
		FavouriteList fl = FavouriteList.getInstance();
		for(Object o: fl.getObjectList())
			if(((DataItem)o).getUid().equals(di.getUid()))
				return (DataItem)o;

		return null;
	}
	
	/**
	 * Get the favorites as a array of data item.
	 */
	public static ArrayList<DataItem> getFavoritesAsDataItems(){
		ArrayList<DataItem> list = new ArrayList<DataItem>();
		
		FavouriteList fl = FavouriteList.getInstance();
		for(Object o: fl.getObjectList())
			if(o instanceof DataItem)
				list.add((DataItem)o);
		return list;
	}
	

	/**
	 * Add / Remove the data item to the favorite list. 
	 */
	public static void addRemoveDataItem(DataItem di){
		FavouriteList fl = FavouriteList.getInstance();
		DataItem fdi = getFavDataItem(di);
		
		// The stored instance, not the passed one, is removed, because the two may differ yet
		// share a uid.
		if(fdi == null){
			
			// Add a color index to the data item.
			if(di.getProperty("KIND").endsWith("Product"))
				di.addProperty("COLORINDEX", "" + ProductTools.getNextFreeColorIndex());

			// Add the data item to the list.
			fl.add(di);
		}
		else
			fl.remove(fdi);
	}
	
	/**
	 * Change the image of the passed fav image button to the correct image
	 * of the current data item.
	 */
	public static void applyFavoritesImage(ImageView imageButton, DataItem di){
		// If the data item is highlighted then don't show a favorite image.
		if(di.hasProperty("Highlighted"))
			imageButton.setVisibility(View.INVISIBLE);
		else{
			// The stored copy is read because that is where COLORINDEX was added.
			DataItem fdi = getFavDataItem(di);
			
			if(fdi != null){
				// Calculate the correct star image. Special handling for products
				// because they have different colors.
				if(fdi.getProperty("KIND").equalsIgnoreCase("Product")){
					int colorIndex = ProductTools.getColorIndex(fdi);
					
					// A negative index leaves the button's current image unchanged. A non-negative
					// one must lie within the image array.
					if(colorIndex >= 0){
						int starResource = ProductTools.getColorIndexImages()[colorIndex];
						imageButton.setImageResource(starResource);						
					}
				}
				else
					imageButton.setImageResource(R.drawable.zalvolio_button_star_orange);
			}
			else
				imageButton.setImageResource(R.drawable.zalvolio_button_star_white);
		}
	}
	
	/**
	 * Append the standard favorites event handler to the passed image button. 
	 */
	public static void addFavClickHandler(ImageView imageButton, DataItem di){
		// If the data item is highlighted then don't show a favorite image.
		if(!di.hasProperty("Highlighted")){
			// The item is kept on the tag so the listener reads it from the view. Highlighted
			// items get no listener.
			imageButton.setTag(di);
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Read the data item from the tag.
					DataItem di = (DataItem)view.getTag();
					FavoritesTools.addRemoveDataItem(di);
					// Redraw the star at once so it shows the new favorite state.
					FavoritesTools.applyFavoritesImage((ImageView)view, di);
				}
			});
		}
	}
}
