/*
 * Opens the news detail page for one DataItem. createVarProvider copies the item's properties into
 * a new VarProvider through DataItemTools and also stores the item itself under "DATAITEM". show
 * passes that provider to MainActivity under the page ID "zalvolio_news_details".
 */
package com.zalvolio.fairs.news;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;

public class NewsPageCreator {
	private final DataItem dataItem;
	private final Context context;
	
	public NewsPageCreator(Context context, DataItem dataItem) {
		this.dataItem = dataItem;
		this.context = context;
	}
	
	public static VarProvider createVarProvider(DataItem dataItem) {
		VarProvider varProvider = new VarProvider();
		DataItemTools.addPropertiesToPage(varProvider, dataItem);
		// NewsHeaderView reads the item back from the provider under this "DATAITEM" key.
		varProvider.put("DATAITEM", dataItem, true);
		return varProvider;
	}

	public void show() {
		String pageID = "zalvolio_news_details";
		VarProvider varProvider = createVarProvider(dataItem);
		// This cast fails unless the context given to the constructor is a MainActivity.
		MainActivity context = (MainActivity) this.context;
		MainActivity.showPageID(this.context, pageID, varProvider);
	}

}
