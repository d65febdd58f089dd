/*
 * Shows a hall/stand label which, when clicked, opens an action sheet for one of the current data
 * item's stands. The item comes from the activity's variable provider at inflation time, and the
 * stand is chosen by the element's one-based index.
 */
package com.zalvolio.fairs.gml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.PosItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.exhibitors.ExhibitorTools;
import com.zalvolio.fairs.general.SelectActionSheet;

import java.util.ArrayList;

public class GmlHallStand extends com.allevan.gml.views.GmlActiveLabel {
	private GmlElemHallStand gmlElemHallStand = null;
	private DataItem dataItem;

	public GmlHallStand(Context context) {
		super(context);
	}

	public GmlHallStand(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public GmlElemHallStand getGmlElemHallStand() {
		return gmlElemHallStand;
	}

	public void setGmlElemHallStand(GmlElemHallStand gmlElemHallStand) {
		this.gmlElemHallStand = gmlElemHallStand;
	}

	protected void onStand(DataItem dataItem, int standInd) {
		ArrayList<PosItem> posItems = ExhibitorTools.getStands(dataItem
				.getUid());
		// Out-of-range indexes are ignored, including -1 from an element whose route attribute
		// parsed to 0.
		if (standInd >= 0 && standInd < posItems.size()) {
			SelectActionSheet sas = new SelectActionSheet(posItems.get(standInd)
					);			
			sas.show(getContext());
		}
	}

	protected void onClick() {
		// The element must be set before a click gets this far. Route="1" picks stand index 0.
		if (getiEventHandler() != null && dataItem != null) {
			onStand(dataItem,gmlElemHallStand.getInd()-1);			
		}
	}

	@Override
	protected void onFinishInflate() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GmlHallStand.this.onClick();
			}
		});

		// The hosting context must be MainActivity. The item is read once at inflation, so later
		// changes to "DATAITEM" are not seen.
		MainActivity mainActivity = (MainActivity) getContext();
		VarProvider varProvider = mainActivity.getVarProvider();
		if (varProvider != null) {
			dataItem = (DataItem) varProvider.get("DATAITEM");
		}
	}
}
