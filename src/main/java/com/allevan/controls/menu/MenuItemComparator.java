/*
 * Orders MenuItems by name, then by subtitle on ties, both by String.compareTo; a null name or
 * subtitle reached there throws NullPointerException.
 */
package com.allevan.controls.menu;

import java.util.Comparator;

public class MenuItemComparator implements Comparator<MenuItem> {
	public MenuItemComparator() {
	}

	@Override
	public int compare(MenuItem object1, MenuItem object2) {
		int comp=object1.getName().compareTo(object2.getName());
		if (comp==0) {
			comp=object1.getSubTitile().compareTo(object2.getSubTitile());
			comp = comp != 0 ? comp : 0;
		}
		return comp;
	}

}
