/*
 * Opens a details page for a data item. It packs the item and its properties into a variable
 * provider and asks the main activity to show the page with that provider.
 */
package com.zalvolio.fairs.timetables;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;

public class TimetablesPageCreator {

	private final DataItem dataItem;
	private final Context context;

	public TimetablesPageCreator(Context context, DataItem dataItem) {
		this.dataItem = dataItem;
		this.context = context;
	}

	protected void initFavButton() {
	}

	public static VarProvider createVarProvider(DataItem dataItem) {
		VarProvider varProvider = new VarProvider();
		DataItemTools.addPropertiesToPage(varProvider, dataItem);
		// Stored under DATAITEM, the key that TimetablesPage reads its station from.
		varProvider.put("DATAITEM", dataItem, true);
		return varProvider;
	}

	public void show() {
		String pageID = "zalvolio_publictransport_details";

		VarProvider varProvider = createVarProvider(dataItem);
		MainActivity.showPageID(context, pageID, varProvider);

		initFavButton();
	}

}
