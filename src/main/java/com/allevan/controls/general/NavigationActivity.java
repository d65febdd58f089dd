/*
 * Page navigation on top of the GOinActivity view stack. switchPage resolves a page ID to a view
 * and title through the registered page groups, where the first match wins. replaceView wraps that
 * view under an inflated title bar before pushing the wrapper. An unknown ID shows a failure
 * message instead, and the optional delegate is told of every switch.
 */
package com.allevan.controls.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.interfaces.IPageGroup;

import java.util.ArrayList;

public class NavigationActivity extends GOinActivity {

	private ArrayList<IPageGroup> pageGroups = new ArrayList<IPageGroup>();

	private INavigationActivityDelegate delegate;

	public INavigationActivityDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(INavigationActivityDelegate delegate) {
		this.delegate = delegate;
	}

	public void addPageGroup(IPageGroup group) {
		pageGroups.add(group);
	}

	public boolean switchPage(String pageID) {

		View view = getView(pageID);

		String title = getPageTitle(pageID);
		if (view != null) {
			replaceView(pageID, title, view);
		} else {
			LinearLayout linLayout = new LinearLayout(this);
			TextView tv = new TextView(this);
			tv.setText("Load page " + pageID + " failed !");
			linLayout.addView(tv);
			linLayout.setOrientation(LinearLayout.VERTICAL);
			replaceView(pageID, title, linLayout);
		}
		if (delegate != null) {
			delegate.onPageSwitched(pageID, title);
		}
		return true;
	}

	public NavigationTitleBar getTitleBar() {
		View topView = this.getTopView();
		// Null when the history is empty; the cast needs the bar with that ID to be a
		// NavigationTitleBar.
		return (topView == null ? null : (NavigationTitleBar) topView
				.findViewById(R.id.navigationTitleBar));
	}

	/**
	 * Assumes the top view is a LinearLayout, as every wrapper pushed by replaceView(pageID,
	 * title, v) is; index 0 places the new bar above the page content.
	 */
	public void replaceTitleBarWith(View view) {
		LinearLayout topView = (LinearLayout) this.getTopView();
		View titleBar = getTitleBar();
		if (titleBar != null) {
			topView.removeView(titleBar);
		}
		if (view != null) {
			topView.addView(view, 0);
		}
	}

	public View getView(String pageID) {
		for (int ind = 0; ind < pageGroups.size(); ind++) {
			View view = pageGroups.get(ind).getPage(pageID);
			if (view != null)
				return view;
		}
		return null;
	}

	public String getPageTitle(String pageID) {
		for (int ind = 0; ind < pageGroups.size(); ind++) {
			String pageTitle = pageGroups.get(ind).getPageTitle(pageID);
			if (pageTitle != null)
				return pageTitle;
		}
		return null;
	}

	public View replaceView(final String pageID, String title, View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout mainView = new LinearLayout(this);
		mainView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mainView.setOrientation(LinearLayout.VERTICAL);

		// A view without layout params gets fill-parent ones, so it takes the space below the
		// title bar.
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}

		NavigationTitleBar titleBar = (NavigationTitleBar) inflater.inflate(
				R.layout.zalvolio_navigation_title_bar, null);

		Button backButton = titleBar.getBackButton();
		if (backButton != null) {
			// History is still empty only for the first page, so the root page shows no back
			// button.
			if (history.size() == 0)
				backButton.setVisibility(View.INVISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});
		}

		titleBar.setTitle(title);

		mainView.addView(titleBar);
		mainView.addView(v);
		// The history holds the wrapper, not the page view, and the wrapper carries the page ID as
		// its tag.
		super.replaceView(mainView).setTag(pageID);
		return mainView;
	}

}
