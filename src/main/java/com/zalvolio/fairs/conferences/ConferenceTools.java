package com.zalvolio.fairs.conferences;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.data.DataItemTools;

import java.util.UUID;

public class ConferenceTools
{
	/**
	 * Loads the subconferences of a conference from the conferences bundle and tags each one with
	 * its kind.
	 */
	public static PosItems getSubconferences(UUID conferenceUID)
	{
		String fileName;
		
		// For example, this gives "SubConferencesOfCategory_" plus the lowercased UUID, then
		// ".dat".
		fileName = "SubConferencesOfCategory_"+conferenceUID.toString().toLowerCase();
		fileName += ".dat";
		//Now load the PosItems from a file or from whatever, but we must apply the kind to each
		PosItems result = GOinGlobalData.getInstance().addPosItems("EMPTY", fileName, GOinString.getString("FairData.ConferencesBundle"));
		// The KIND values set here ("Subconference", "Session", "SessionEvent") are the ones
		// ConferencesGeneralHeaderView tests to choose its second line. Keep them in sync.
		com.zalvolio.fairs.data.DataItemTools.applyKind(result, "Subconference");
		return result;
	}
	
	/**
	 * Loads a subconference's sessions, tagged with kind "Session".
	 */
	public static PosItems getSessions(UUID subConferenceUID)
	{
		String fileName;
		
		fileName = "SessionsOfSubConference_"+subConferenceUID.toString().toLowerCase();
		fileName += ".dat";
		//Now load the PosItems from a file or from whatever, but we must apply the kind to each
		PosItems result = GOinGlobalData.getInstance().addPosItems("EMPTY", fileName, GOinString.getString("FairData.ConferencesBundle"));
		com.zalvolio.fairs.data.DataItemTools.applyKind(result, "Session");
		return result;
	}
	
	/**
	 * Loads a session's events, tagged with kind "SessionEvent".
	 */
	public static PosItems getEvents(UUID sessionUID)
	{
		String fileName;
		
		fileName = "EventsOfSession_"+sessionUID.toString().toLowerCase();
		fileName += ".dat";
		//Now load the PosItems from a file or from whatever, but we must apply the kind to each
		PosItems result = GOinGlobalData.getInstance().addPosItems("EMPTY", fileName, GOinString.getString("FairData.ConferencesBundle"));
		com.zalvolio.fairs.data.DataItemTools.applyKind(result, "SessionEvent");
		return result;
	}
}
