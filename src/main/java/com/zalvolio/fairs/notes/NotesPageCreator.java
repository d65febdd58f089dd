/*
 * Opens the note details page for one note. show() builds a VarProvider from the note's
 * properties, registers a NotesPageHandler under the page id so the page's clicks reach it, and
 * then shows the page.
 */
package com.zalvolio.fairs.notes;

import android.content.Context;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.data.DataItemTools;

public class NotesPageCreator 
{
	private final DataItem dataItem;
	private final Context context;

	public NotesPageCreator(Context context, DataItem dataItem) 
	{
		this.dataItem = dataItem;
		this.context = context;
	}

	/**
	 * NotesPageHandler also calls this after an edit to refresh the page, so both paths expose the
	 * same variables.
	 */
	public static VarProvider createVarProvider(DataItem dataItem)
	{
		VarProvider varProvider = new VarProvider();

		DataItemTools.addPropertiesToPage(varProvider, dataItem);

		varProvider.put("DATAITEM",dataItem,true);
		// The note's text lives in its NAME property and is exposed to the page as Notes.
		varProvider.put("Notes", dataItem.getProperty("NAME"), true);
		
		return varProvider;
	}

	public void show()
	{
		String pageId = "zalvolio_note_details";

		VarProvider varProvider = createVarProvider(dataItem);

		// The context must be a MainActivity; any other context makes this cast throw
		// ClassCastException.
		MainActivity mainActivity = (MainActivity) context;

		mainActivity.getPageEventHandlerContainer().put(pageId,new NotesPageHandler(context,dataItem));

		MainActivity.showPageID(context, pageId, varProvider);
	}
}
