/*
 * Feeds a ListView with one check box row per virtual walk from the global data singleton, each
 * box labelled with the walk's name and tagged with the walk object. The walk collection is
 * fetched once in the constructor, so count, items and rows all read that same collection. A box
 * is checked only when its walk is the same object getCurrentVirtualWalk returns. Toggling any box
 * only asks the list to rebind its rows.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.allevan.R;
import com.allevan.base.GOinGlobalData;
import com.allevan.virtualwalks.VirtualWalk;
import com.allevan.virtualwalks.VirtualWalks;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

public class VirtualWalksAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private VirtualWalks virtualWalks;
	private WifiActScanResultProvider theWifiActScanResultProvider;

	public VirtualWalksAdapter(Context context) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		virtualWalks = GOinGlobalData.getInstance().getVirtualWalks();
		theWifiActScanResultProvider = WifiActScanResultProvider.getInstance();
	}

	public VirtualWalk getCurrentVirtualWalk() {
		// With null returned, the identity check in getView matches no walk, so every row is bound
		// unchecked.
		return null;
	}

	public int getCount() {
		return virtualWalks.size();
	}

	public String getItem(int position) {
		return virtualWalks.get(position).getName();
	}

	public long getItemId(int position) {
		return position;
	}

	protected String getSafeString(String str) {
		String ret = str;
		if (str == null)
			ret = "";
		else if (str.equals("-"))
			ret = "";
		return ret;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final VirtualWalk walk = virtualWalks.get(position);

		if (v == null) {
			// A recycled row passed in by the list is reused; only a missing one is inflated.
			v = inflater.inflate(R.layout.zalvolio_admin_virtual_walk_item, null);
		}

		CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkActive);
		checkBox.setText(walk.getName());
		checkBox.setTag(walk);
		if (getCurrentVirtualWalk() == walk) {
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		// The listener keeps no selection of its own; it only triggers a rebind, which sets each
		// box again from getCurrentVirtualWalk.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				notifyDataSetChanged();
			}
		});
		return v;
	}
}
