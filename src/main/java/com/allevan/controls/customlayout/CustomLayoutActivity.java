/*
 * Navigation activity whose pages can come from GML page groups as well as from
 * NavigationActivity's ordinary page groups. View and title lookups try the GML groups in
 * insertion order, then fall back to the parent's groups. onCreate lets a subclass register groups
 * through initPageGroups, then shows the page named by getStartPageID, or a failure message if no
 * group supplies a view. GML switch and back events map onto replaceView and back, and the back
 * key pops the view history until only the root remains.
 */
package com.allevan.controls.customlayout;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.controls.general.NavigationActivity;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemPage;
import com.allevan.gml.views.GmlPageGroup;
import com.allevan.interfaces.IGmlEventHandler;
import com.allevan.interfaces.IGmlPageGroup;
import com.allevan.interfaces.IPageGroup;

import java.util.ArrayList;

public class CustomLayoutActivity extends NavigationActivity implements
		IGmlEventHandler {

	/**
	 * Searched before the parent's groups, so a GML page shadows a parent page with the same ID.
	 */
	private ArrayList<IGmlPageGroup> gmlPageGroups = new ArrayList<IGmlPageGroup>();

	/**
	 * Chosen for arguments whose static type is IGmlPageGroup; it stores only in this list, while
	 * the IPageGroup overload goes to the parent's list.
	 */
	public void addPageGroup(IGmlPageGroup group) {
		gmlPageGroups.add(group);
	}

	@Override
	public void addPageGroup(IPageGroup group) {
		super.addPageGroup(group);
	}

	protected void initPageGroups() {

	}

	protected String getStartPageID() {
		return "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Must run first, because the parent's onCreate creates the history list that
			// replaceView reads.
			super.onCreate(savedInstanceState);

			initPageGroups();

			String pageID = getStartPageID();
			View view = getView(pageID);
			String title = getPageTitle(pageID);
			if (view != null) {
				super.replaceView(pageID, title, view);
			} else {
				LinearLayout linLayout = new LinearLayout(this);
				TextView tv = new TextView(this);
				tv.setText("Load page " + getStartPageID() + " failed !");
				linLayout.addView(tv);
				linLayout.setOrientation(LinearLayout.VERTICAL);
				super.replaceView(pageID, title, linLayout);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public boolean gmlElemOnClick(String actionCode, String actionParam,
			GmlElemBase sender) {
		return true;
	}

	@Override
	public View getView(String pageID) {
		for (int ind = 0; ind < this.gmlPageGroups.size(); ind++) {
			View view = this.gmlPageGroups.get(ind).getPage(pageID);
			if (view != null)
				return view;
		}
		return super.getView(pageID);
	}

	/**
	 * Only GmlPageGroup instances can yield the page element; returns null when none has the ID.
	 */
	public GmlElemPage getGmlElemPage(String pageId) {
		for (int ind = 0; ind < this.gmlPageGroups.size(); ind++) {
			IGmlPageGroup group = this.gmlPageGroups.get(ind);
			if (group instanceof GmlPageGroup) {
				GmlPageGroup g = (GmlPageGroup) group;
				GmlElemPage page = g.getGmlPage(pageId);
				if (page != null)
					return page;
			}
		}
		return null;
	}

	@Override
	public String getPageTitle(String pageID) {
		for (int ind = 0; ind < this.gmlPageGroups.size(); ind++) {
			String pageTitle = this.gmlPageGroups.get(ind).getPageTitle(pageID);
			if (pageTitle != null)
				return pageTitle;
		}
		return super.getPageTitle(pageID);
	}

	/**
	 * Covers both the GML groups and the parent's groups through getView's fallback.
	 */
	public boolean hasPage(String pageID) {
		return getView(pageID) != null;
	}

	@Override
	public boolean gmlElemSwitchPage(String pageID, GmlElemBase sender) {
		String title = getPageTitle(pageID);

		View view = getView(pageID);
		if (view != null) {
			super.replaceView(pageID, title, view);
		} else {
			LinearLayout linLayout = new LinearLayout(this);
			TextView tv = new TextView(this);
			tv.setText("Load page " + pageID + " failed !");
			linLayout.addView(tv);
			linLayout.setOrientation(LinearLayout.VERTICAL);
			super.replaceView(pageID, title, linLayout);
		}
		if (this.getDelegate() != null) {
			this.getDelegate().onPageSwitched(pageID, title);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When only the root view is left, the key gets default handling; otherwise one page
			// is popped and the key is consumed.
			if (history.size() <= 1) {
				handled = super.onKeyDown(keyCode, event);
			} else {
				gmlElemBack(null);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean gmlElemBack(Object sender) {
		super.back();
		return true;
	};

}
