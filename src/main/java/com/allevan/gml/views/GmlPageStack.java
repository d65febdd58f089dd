/*
 * Keeps navigation state for a set of parsed GML pages. startPage looks a page up by id, inflates
 * its view once through the inflater and caches it by name, then pushes the name onto history and
 * the page title onto backTexts. pageBack drops the current entry and the one before it, then
 * restarts the earlier page so it is pushed again. backTexts starts with one empty entry, so it
 * begins one longer than history.
 */
package com.allevan.gml.views;

import com.allevan.gml.elements.GmlElemPage;
import com.allevan.gml.elements.GmlElemPages;

import java.util.Stack;
import java.util.TreeMap;

public class GmlPageStack {
	private GmlInflater inflater;
	private GmlElemPages pages = null;
	private TreeMap<String, GmlPage> layouts;
	private Stack<String> history;
	private Stack<String> backTexts;

	public GmlPageStack(GmlElemPages pages, GmlInflater inflater) {
		this.inflater = inflater;
		this.pages = pages;
		this.layouts = new TreeMap<String, GmlPage>();
		this.history = new Stack<String>();
		this.backTexts = new Stack<String>();
		this.backTexts.push("");
	}

	/**
	 * With history [a, b] and backTexts ["", A, B], the pops below and startPage("a") leave [a]
	 * and ["", A]. With fewer than two entries nothing is popped and null is returned.
	 */
	public GmlPage pageBack() {
		// The first page has nothing to go back to.
		if (history.size() < 2) {
			return null;
		} else {
			backTexts.pop();
			history.pop();
			// The previous page leaves the stack too, as startPage pushes it again.
			backTexts.pop();
			return startPage(history.pop());
		}
	}

	public GmlPage startPage(String pageName) {
		GmlPage linLayout = null;

		if (pages != null) {
			// Default back text, kept when the id is unknown; an unknown id then inflates and
			// caches a placeholder page titled "Page not found".
			String newBackText = "zur\u00fcck";
			GmlElemPage page = pages.getPageById(pageName);
			if (page != null) {
				newBackText = page.getTitle();
			} else {
				page = new GmlElemPage();
				page.setTtitle("Page not found");
			}

			if (layouts.containsKey(pageName)) {
				linLayout = layouts.get(pageName);
			} else if (page != null) {
				linLayout = inflater.inflatePage(page);
				if (linLayout != null)
					layouts.put(pageName, linLayout);
			}

			// The stacks change only when a view was obtained; with no pages, or a null inflation
			// result, null is returned and both stacks stay as they were.
			if (linLayout != null) {
				if (backTexts.size() > 0) {
					String oldBackText = backTexts.peek();
					if (oldBackText.length() < 1) { // this is the first page
					}
				}
				history.push(pageName);
				backTexts.push(newBackText);
				return linLayout;
			}
		}

		return null;
	}
}
