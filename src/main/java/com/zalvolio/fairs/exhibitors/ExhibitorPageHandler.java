/*
 * Handles clicks on the exhibitor detail page. Active labels bound to StandN open an action sheet
 * for that stand. Other elements whose action parameter is PRODUCTS or EXTPRODUCTS open the
 * Products page with that exhibitor's product list. Page switches and back presses are left
 * unhandled.
 */
package com.zalvolio.fairs.exhibitors;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.PosItem;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.interfaces.IGmlEventHandler;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.general.SelectActionSheet;

import java.util.ArrayList;

public class ExhibitorPageHandler implements IGmlEventHandler  {

	private final Context context;
	private final DataItem  dataItem;
	
	public ExhibitorPageHandler(Context context, DataItem  dataItem) {
		this.dataItem = dataItem;
		this.context = context;	
	}
	
	protected void onStand (int standInd) {
		ArrayList<PosItem> stands = ExhibitorTools.getStands(dataItem.getUid());
		// Stands are read again on each click; an index past the end, such as Stand3 for an
		// exhibitor with two stands, is ignored.
		if (standInd >= stands.size()) {
			return;
		}
		PosItem stand = stands.get(standInd);
		// Show action sheet
		SelectActionSheet selectActionSheet = new SelectActionSheet(stand);
		selectActionSheet.show(context);
	}

	@Override
	public boolean gmlElemOnClick(String actionCode, String actionParam,
			GmlElemBase sender) {
		if (sender instanceof  GmlElemActiveLabel) {
			GmlElemActiveLabel elemActiveLabel = (GmlElemActiveLabel)sender;
			// Uppercasing makes the match case-insensitive, so a binding of Stand2 becomes STAND2,
			// then 2, then stand index 1, the same numbering createVarProvider uses.
			String databinding = elemActiveLabel.getDataBinder().toUpperCase();
			if (databinding.startsWith("STAND")) {
				String standIndAsString = databinding.replace("STAND", "");
				// A remainder that is not a number, such as a bare STAND leaving an empty string,
				// makes parseInt throw NumberFormatException.
				onStand (Integer.parseInt(standIndAsString)-1);
				return true;
			}
		} else {
			if (actionParam.equalsIgnoreCase("PRODUCTS")) {
				DataItems products = ExhibitorTools.getProducts(dataItem.getUid());
				VarProvider varProvider = new VarProvider();
				varProvider.put("DATAITEM",  dataItem, true);
				// Both product actions send the exhibitor under DATAITEM and its products as an
				// array under DATAITEMS; only the data source differs.
				varProvider.put("DATAITEMS",  products.getItems(), true);

				MainActivity.showPageID(context, "Products", varProvider);
				return false;
			}
			if (actionParam.equalsIgnoreCase("EXTPRODUCTS")) {
				DataItems products = ExhibitorTools.getExtProducts(dataItem.getUid());
				VarProvider varProvider = new VarProvider();
				varProvider.put("DATAITEM",  dataItem, true);
				varProvider.put("DATAITEMS",  products.getItems(), true);

				MainActivity.showPageID(context, "Products", varProvider);
	    		return false;
			}
		}
		return false;
	}

	@Override
	public boolean gmlElemSwitchPage(String newPage,
			GmlElemBase sender) {
		return false;
	}

	@Override
	public boolean gmlElemBack(Object sender) {
		return false;
	}


}
