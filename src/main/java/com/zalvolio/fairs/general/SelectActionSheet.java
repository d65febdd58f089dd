package com.zalvolio.fairs.general;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.allevan.base.GOinString;
import com.allevan.dataitems.PosItem;
import com.zalvolio.fairs.map.MapTools;

/**
 * Select a map or a navigation start for a PosItem
 */
public class SelectActionSheet {	
	private final PosItem posItem;  
	/**
	 * Set only in show, and onMap and onNavigation use it, so show must run before either button
	 * can act.
	 */
	private Context context;
	
	public SelectActionSheet(PosItem dataItem){
		posItem = dataItem;
	}
	
	// Event of the button.
	protected void onMap(){
		// Start the map activity.
		MapTools.showMap(context, posItem);
	}

	// Navigate to the dataitem.
	protected void onNavigation(){
		MapTools.startNavigation(context, posItem);
	}

	/**
	 * Show the select action sheet.
	 */
	public void show(Context cx){
		this.context = cx;
		
		AlertDialog alertDialog = new AlertDialog.Builder(cx).create();
		// The title is fixed text, unlike the localized button labels.
		alertDialog.setTitle("Please select");
		// Map takes the first button slot and navigation the second.
		alertDialog.setButton(GOinString.getString("SelectActionSheet.Map"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onMap();
			}
		});

		alertDialog.setButton2(GOinString.getString("SelectActionSheet.Navigation"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onNavigation();
			}
		});
		alertDialog.show();
	}
}
