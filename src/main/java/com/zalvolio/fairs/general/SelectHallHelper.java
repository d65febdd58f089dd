/*
 * Builds a sorted list of distinct hall names from data items' "BUILDING" property and shows it as
 * a single-choice dialog; picking a hall stores it, fires eventSelecetd with the name and closes
 * the dialog. genHalls must run before show, since show reads the list it built.
 */
package com.zalvolio.fairs.general;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.allevan.base.GOinEvent;
import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class SelectHallHelper {
	// Show the hall alert dialog.
	private AlertDialog alertDialog;	
	// All halls avaliable.
	private ArrayList<String> halls = new ArrayList<String>();
	// The selected hall.
	private String selectedHall = "";
	// Event for hall select.
	private GOinEvent eventSelecetd = new GOinEvent();
	
	public GOinEvent getEventSelecetd() {
		return eventSelecetd;
	}

	/**
	 * Collect the distinct, sorted halls of the passed data items.
	 */
	public void genHalls(ArrayList<DataItem> dataItems){
		// Rebuilds from scratch, dropping halls from an earlier call.
		halls = new ArrayList<String>();
		HashSet<String> set = new HashSet<String>();
		
		for(DataItem di: dataItems){
			if(!di.hasProperty("BUILDING"))
				continue;
			
			String hall = di.getProperty("BUILDING");
			// The set only removes duplicates; for BUILDING values "B", "A", "B" the list becomes
			// [B, A] and then [A, B] after sorting.
			if(!set.contains(hall)){
				halls.add(hall);
				set.add(hall);
			}
		}
		
		Collections.sort(halls);
	}

	/**
	 * Show the hall selection dialog.
	 */
	public void show(Context context){
		CharSequence[] items = new CharSequence[halls.size()];
		for(int ind = 0; ind < halls.size(); ind++)
			items[ind] = halls.get(ind);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// -1 leaves no item checked at first; the clicked index maps back into halls because items
		// was copied in the same order.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				selectedHall = halls.get(item);
				eventSelecetd.fireEvent(SelectHallHelper.this, selectedHall);
				dialog.dismiss();
			}
		});
		builder.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		builder.setTitle(GOinString.getString("SelectHallController.Title"));
		// The dialog cannot be cancelled with the back button, so in this code it closes only
		// through the dismiss call after a choice.
		builder.setCancelable(false);
		alertDialog = builder.show();
	}
}
