/*
 * Loads a speaker's events from a data file named after the "LCID" string and the lower-cased
 * speaker UUID, then sets the kind "Event" on every loaded item.
 */
package com.zalvolio.fairs.speakers;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.data.DataItemTools;

import java.util.UUID;

public class SpeakerTools {

	public static PosItems getEvents(UUID spealerUID) {
		
		String lcid = GOinString.getString("LCID");
		
		String fileName = "Events" + lcid + ".EventOfSpeaker_" + spealerUID.toString().toLowerCase() + ".dat";

		PosItems result = GOinGlobalData.getInstance().addPosItems("EMPTY", fileName, "FairEvents");
		
		DataItemTools.applyKind(result, "Event");
		
		return result;
	}

}
