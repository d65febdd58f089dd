/*
 * Orders items by display text, ignoring case, so the active language key decides the order.
 */
package com.allevan.data;

import java.util.Comparator;

public class SearchItemComparator implements Comparator<SearchItem> {

	@Override
	public int compare(SearchItem arg0, SearchItem arg1) {
		return arg0.getText().toLowerCase().compareTo(arg1.getText().toLowerCase());
	}
}
