/*
 * Builds the variable set for an exhibitor detail page and opens that page with a click handler
 * registered for it. createVarProvider is static, so other callers can build the same variables.
 * show adds product flags, registers an ExhibitorPageHandler under the page ID, and only then
 * shows the page.
 */
package com.zalvolio.fairs.exhibitors;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;

import java.util.ArrayList;

public class ExhibitorPageCreator {
	
	private final Context context;
	private final DataItem  dataItem;
	
	public ExhibitorPageCreator(Context context, DataItem  dataItem) {
		this.dataItem = dataItem;
		this.context = context;	
	}	
	
	public static VarProvider createVarProvider(DataItem  dataItem) {
		VarProvider varProvider = new VarProvider();
		// Basic props
		DataItemTools.addPropertiesToPage(varProvider, dataItem);
		// The item itself
		varProvider.put("DATAITEM", dataItem, true);
		ArrayList<PosItem> stands = ExhibitorTools.getStands(dataItem.getUid());
		// Stand keys are numbered from 1, so an exhibitor with two stands gets Stand1/Building1
		// and Stand2/Building2, which leaves standInd at 3.
		int standInd = 1;
		for (PosItem stand:stands) {
			varProvider.put("Stand"+standInd, stand.getProperty("NAME"), false);
			varProvider.put("Building"+standInd, stand.getProperty("BUILDING"), false);
			standInd++;
		}
		// At least one entry so that it looks better
		if (standInd==1) {
			varProvider.put("Stand1", dataItem.getProperty("STAND"), false);
			varProvider.put("Building1", dataItem.getProperty("BUILDING"), false);
		}
		return varProvider;
	}
	
	// Shows this page using the custom page layout
	public void show() {			
		String pageID = "zalvolio_exhibitor_details";

		VarProvider varProvider = createVarProvider(dataItem);

		// Product flags
		varProvider.put("HAS_EXHIBITOR_PRODUTCS", ""+ (ExhibitorTools.getProducts(dataItem.getUid()).getItems().length!=0), true);
		varProvider.put("HAS_EXHIBITOR_EXTPRODUTCS", ""+ (ExhibitorTools.getExtProducts(dataItem.getUid()).getItems().length!=0), true);
		
		// The context must be a MainActivity; any other Context fails this cast.
		MainActivity   customLayoutActivity = (MainActivity)context;
		customLayoutActivity.getPageEventHandlerContainer().put
		                      (pageID, new ExhibitorPageHandler(context,dataItem));
		
		MainActivity.showPageID(context, pageID, varProvider);
	}

}
