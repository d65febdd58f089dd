/*
 * Builds a stand's display name: with a BUILDING property, the localized indoor format gets the
 * building and then NAME; without it, the outdoor format gets NAME alone.
 */
package com.zalvolio.fairs.stands;

import com.allevan.base.GOinString;
import com.allevan.dataitems.DataItem;

public class StandTools {

	public static String getFullStandName(DataItem standItem) {
		String newName = "";
		if (standItem.hasProperty("BUILDING")) {
			String  indoorFormat = GOinString.getString("ExhibitorTools.StandFormatIndoor");
			newName = String.format(indoorFormat, standItem.getProperty("BUILDING"),standItem.getProperty("NAME"));
		} else {
			String  outdooFormat = GOinString.getString("ExhibitorTools.StandFormatOutdoor");
			newName = String.format(outdooFormat, standItem.getProperty("NAME"));
		}
		return newName;
	}

}
