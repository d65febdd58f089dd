/*
 * Shows one GmlElemPage, held in the view's tag, as a ListView of rows. First it flattens the page
 * into GmlPageItems: an optional header, then each group's framed elements followed by the group's
 * buttons. GmlPageAdapter turns each item into a view. setGmlInflater and setTag must come before
 * attachment. onFinishInflate locates the ListView, and the first onAttachedToWindow creates the
 * adapter and fills it. updatePage can be called again later to rebuild the rows from current
 * variable values.
 */
package com.allevan.gml.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.R;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.gml.elements.GmlElemButton;
import com.allevan.gml.elements.GmlElemComment;
import com.allevan.gml.elements.GmlElemDescription;
import com.allevan.gml.elements.GmlElemGroup;
import com.allevan.gml.elements.GmlElemLink;
import com.allevan.gml.elements.GmlElemPage;
import com.allevan.interfaces.ICondition;
import com.allevan.interfaces.IGmlElementInflater;
import com.allevan.interfaces.IVarProvider;

import java.util.ArrayList;

public class GmlPage extends LinearLayout {

	private ListView listView;
	private GmlPageAdapter adapter;
	/**
	 * Guards adapter creation so a detach and re-attach does not replace the adapter or rebuild
	 * the list.
	 */
	private boolean firstTimeInit = true;
	private GmlInflater gmlInflater;

	public GmlInflater getGmlInflater() {
		return gmlInflater;
	}

	public void setGmlInflater(GmlInflater gmlInflater) {
		this.gmlInflater = gmlInflater;
	}

	public GmlPage(Context c) {
		super(c);
	}

	public GmlPage(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	/**
	 * Elements whose condition is off are dropped entirely. The rest are split into buttons,
	 * comments and frame content. Example: a group [Link A, Button B, Description C, X], where X
	 * is unsupported, emits GroupTitle, GroupTop, GroupElement A, GroupSeperator, GroupElement C,
	 * GroupBottom, GroupButton B. If frame content exists but none of it is valid, the title, top
	 * and bottom are still emitted around no elements.
	 */
	public void inflateGroup(GmlElemGroup group, ArrayList<GmlPageItem> items) {

		IVarProvider varProvider = gmlInflater.getVarProvider();
		IGmlElementInflater elementInflater = gmlInflater
				.getElementInflater();

		// test conditions and create lists with content
		ArrayList<GmlElemBase> currentItems = new ArrayList<GmlElemBase>();
		ArrayList<GmlElemButton> buttons = new ArrayList<GmlElemButton>();
		ArrayList<GmlElemComment> comments = new ArrayList<GmlElemComment>();
		for (int i = 0, size = group.size(); i < size; i++) {
			GmlElemBase eb = group.get(i);
			if (eb instanceof ICondition) {
				ICondition iCond = (ICondition) eb;
				if (iCond.isConditionOn(varProvider) == false)
					continue;
			}
			if (eb instanceof GmlElemButton) {
				GmlElemButton ee = (GmlElemButton) eb;
				buttons.add(ee);
			} else if (eb instanceof GmlElemComment) {
				GmlElemComment ee = (GmlElemComment) eb;
				comments.add(ee);
			} else {
				currentItems.add(eb);
			}
		}

		// create top frame
		if (currentItems.size() != 0) {
			items.add(new GmlPageItem(GmlPageItemKind.GroupTitle, group));
			items.add(new GmlPageItem(GmlPageItemKind.GroupTop, null));

			// add no buttons and no comments
			boolean hasLastview = false;
			for (GmlElemBase eb : currentItems) {
				boolean valid = false;

				// The custom element inflater is checked first, so it can take over kinds that
				// also have built-in views.
				if (elementInflater != null && elementInflater.supportsView(eb)) {
					valid = true;
				} else if (eb instanceof GmlElemActiveLabel) {
					valid = true;
				} else if (eb instanceof GmlElemLink) {
					valid = true;
				} else if (eb instanceof GmlElemDescription) {
					valid = true;
				}

				if (valid == false)
					continue;

				// create seperator view between elements if there are more than one
				if (hasLastview) {
					items.add(new GmlPageItem(
							GmlPageItemKind.GroupSeperator, null));
				}
				items.add(new GmlPageItem(GmlPageItemKind.GroupElement, eb));
				hasLastview = true;
			}
			// create bottom frame
			items.add(new GmlPageItem(GmlPageItemKind.GroupBottom, null));
		}

		// add buttons
		for (GmlElemButton eb : buttons) {
			items.add(new GmlPageItem(GmlPageItemKind.GroupButton, eb));
		}

	}

	/**
	 * Needs the adapter, so it only works after the first onAttachedToWindow. The header row is
	 * added only when a custom element inflater supports it.
	 */
	public void updatePage() {

		GmlElemPage elemPage = (GmlElemPage) this.getTag();
		ArrayList<GmlPageItem> items = new ArrayList<GmlPageItem>();

		// add header
		IGmlElementInflater elementInflater = gmlInflater
				.getElementInflater();
		if (elemPage.getHeader() != null && elementInflater != null) {
			if (elementInflater.supportsView(elemPage.getHeader())) {
				items.add(new GmlPageItem(GmlPageItemKind.PageHeader, elemPage
						.getHeader()));
			}
		}

		for (int j = 0, size2 = elemPage.size(); j < size2; j++) {
			GmlElemGroup group = elemPage.get(j);
			if (group != null) {
				inflateGroup(group, items);
			}
		}
		// setItems alone does not refresh the ListView; the notify call makes it re-query the
		// count and views.
		adapter.setItems(items);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Assumes the context is an Activity; the window token ties the request to this page's window.
	 */
	protected void onHideKeyboard() {
		InputMethodManager imm = (InputMethodManager) ((Activity) getContext())
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain a ListView with id listPageItems.
		this.listView = (ListView) this.findViewById(R.id.listPageItems);
		this.listView.setDivider(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (firstTimeInit) {
			adapter = new GmlPageAdapter(getContext(), gmlInflater,
					new ArrayList<GmlPageItem>());
			listView.setAdapter(adapter);
			updatePage();
			firstTimeInit = false;
		}
	}
}
