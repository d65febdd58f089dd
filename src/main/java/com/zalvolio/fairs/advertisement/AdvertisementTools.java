/*
 * Opens what an advertisement item points to. A URL property opens that address through a view
 * intent. Otherwise, an EXHIBITOR property holding a UUID string shows that exhibitor's page from
 * the global EXHIBITORS items. A null item, or one with neither property, does nothing.
 */
package com.zalvolio.fairs.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allevan.base.GOinGlobalData;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.zalvolio.fairs.pages.ZalvoLioPagesInflater;

import java.util.UUID;

public class AdvertisementTools {
	
	public static void display(Context context, DataItem dataItem){
		
		if (dataItem == null)
			return;

		if (dataItem.hasProperty("URL")) {
			String url =dataItem.getProperty("URL");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// The context is cast to Activity, so callers must pass an Activity.
			Activity a = (Activity) context;
			a.startActivity(i);
		} else if (dataItem.hasProperty("EXHIBITOR")) {
			final String strExhibitorUID = dataItem.getProperty("EXHIBITOR");
			// UUID.fromString throws IllegalArgumentException if the property is not a valid UUID
			// string.
			final UUID exhibitorUID = UUID.fromString(strExhibitorUID);

			DataItems exhibitors = GOinGlobalData.getInstance().getDataItems(
					"EXHIBITORS");

			DataItem exhibitor = exhibitors.getItemByUID(exhibitorUID);
			if (exhibitor != null) {
				ZalvoLioPagesInflater.showPage(context, exhibitor);
			}
		}
		
	}
	


}
