package com.zalvolio.fairs.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Renders one row per ZalvoLioTableItem through ZalvoLioTableItemInflater, which reuses
 * convertView when its kind matches.
 */
public class ZalvoLioTableAdapter extends BaseAdapter {

	private ArrayList<ZalvoLioTableItem> items;
	private LayoutInflater inflater;

	public ZalvoLioTableAdapter(Context context, ArrayList<ZalvoLioTableItem> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(ArrayList<ZalvoLioTableItem> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row of a kind the inflater doesn't know shows as an empty view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = ZalvoLioTableItemInflater.inflateItemView(inflater, convertView, items.get(position));
		return (result != null) ? result : new View(inflater.getContext());
	}
}
