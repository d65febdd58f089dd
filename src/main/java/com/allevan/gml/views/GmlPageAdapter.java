/*
 * A BaseAdapter that turns each GmlPageItem into a view by its kind. Frame pieces come from the
 * ViewFactory. Elements go to the custom element inflater when it supports them. Otherwise active
 * labels, links and descriptions substitute variables and are then inflated through GmlInflater.
 * convertView is not reused, so every getView call builds a fresh view.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.gml.elements.GmlElemDescription;
import com.allevan.gml.elements.GmlElemGroup;
import com.allevan.gml.elements.GmlElemLink;

import java.util.ArrayList;
import java.util.TreeMap;

public class GmlPageAdapter extends BaseAdapter {

	private ArrayList<GmlPageItem> items;
	private final Context context;
	private GmlInflater gmlInfalter;
	private LayoutInflater inflater;
	/**
	 * Keyed by position as a decimal string, for example position 3 is stored under "3". setItems
	 * replaces the map.
	 */
	private TreeMap<String, View> cachedViews = new TreeMap<String, View>();

	public GmlPageAdapter(Context context, GmlInflater gmlInfalter,
			ArrayList<GmlPageItem> items) {
		this.items = items;
		this.context = context;
		this.gmlInfalter = gmlInfalter;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the rows and clears the cached views; the caller must still call
	 * notifyDataSetChanged.
	 */
	public void setItems(ArrayList<GmlPageItem> items) {
		this.items = items;
		cachedViews = new TreeMap<String, View>();
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Rows are not exposed as items; getItemId uses the position as the id.
	 */
	public String getItem(int position) {
		return "";
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Variable substitution runs every time a row's view is built, so scrolling a row back into
	 * view shows current values.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = null;
		GmlPageItem item = items.get(position);
		if (item.kind == GmlPageItemKind.GroupTitle) {
			resultView = gmlInfalter.getViewFactory().createGroupFrame(context, (GmlElemGroup)item.elem);
		} else if (item.kind == GmlPageItemKind.GroupTop) {
			resultView = gmlInfalter.getViewFactory().createGroupFrameTop(context);
		} else if (item.kind == GmlPageItemKind.GroupBottom) {
			resultView = gmlInfalter.getViewFactory().createGroupFrameBottom(context);
		} else if (item.kind == GmlPageItemKind.GroupSeperator) {
			resultView = gmlInfalter.getViewFactory().createGroupFrameSeperator(context);
		} else if (item.kind == GmlPageItemKind.GroupElement) {
			if (gmlInfalter.getElementInflater() != null && gmlInfalter.getElementInflater().supportsView(item.elem)) {
				resultView = gmlInfalter.getElementInflater().createView(
						gmlInfalter.getVarProvider(), item.elem);
			} else if (item.elem instanceof GmlElemActiveLabel) {
				GmlElemActiveLabel ee = (GmlElemActiveLabel) item.elem;
				ee.setText(gmlInfalter.getVarProvider());
				resultView = gmlInfalter.inflateActiveLabel(ee);
			} else if (item.elem instanceof GmlElemLink) {
				GmlElemLink ee = (GmlElemLink) item.elem;
				ee.replaceText(gmlInfalter.getVarProvider());
				resultView = gmlInfalter.inflateLink(ee);
			} else if (item.elem instanceof GmlElemDescription) {
				GmlElemDescription ee = (GmlElemDescription) item.elem;
				ee.replaceText(gmlInfalter.getVarProvider());
				resultView = gmlInfalter.inflateDescription(ee);
			}
		} else if (item.kind == GmlPageItemKind.PageHeader) {
			// Header and button rows go straight to the custom element inflater, without the
			// supportsView check used for elements.
			resultView = gmlInfalter.getElementInflater().createView(
					gmlInfalter.getVarProvider(), item.elem);
		} else if (item.kind == GmlPageItemKind.GroupButton) {
			resultView = gmlInfalter.getElementInflater().createView(
					gmlInfalter.getVarProvider(), item.elem);
		}
		cachedViews.put("" + position, resultView);
		return resultView;
	}
}
