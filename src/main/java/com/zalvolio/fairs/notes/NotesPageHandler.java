/*
 * Handles clicks on the note details page. Tapping the active label bound to NOTES opens an edit
 * dialog. A SEND_NOTE action shares the note together with its exhibitor's name, hall and stand
 * through an ACTION_SEND intent. Storing an edit writes the text to the note's NAME, adds the note
 * to favourites if it is missing, refreshes the page through NotesPageCreator.createVarProvider
 * and broadcasts the change through NoteTools.
 */
package com.zalvolio.fairs.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.allevan.base.VarProvider;
import com.allevan.dataitems.DataItem;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.interfaces.IGmlEventHandler;
import com.zalvolio.fairs.MainActivity;
import com.zalvolio.fairs.favorites.FavoritesTools;

public class NotesPageHandler implements IGmlEventHandler
{
	private final DataItem dataItem;
	private final Context context;

	public NotesPageHandler(Context context,DataItem dataItem)
	{
		this.dataItem = dataItem;
		this.context = context;	
	}

	/**
	 * Missing properties become "-", which keeps the template replacements in onSendNote from
	 * receiving a null replacement, something String.replace rejects.
	 */
	protected String getSafeProperty(DataItem dataItem,String propName)
	{
		if (!dataItem.hasProperty(propName)) 
		{
			return "-";
		}

		return dataItem.getProperty(propName);	
	}

	protected void onSendNote()
	{
		String msg = "Ausstellername: [NAME]\nHalle: [HALL]\nStand: [STAND]\nNotiz: [NOTE]";

		DataItem exhibitor = NoteTools.getLinkedObjectForNote(dataItem); 

		// When no exhibitor matches the note's LINKEDUID, nothing is sent and the tap has no
		// visible effect.
		if (exhibitor != null)
		{
			String name   = getSafeProperty(exhibitor,"NAME");
			String hall  = getSafeProperty(exhibitor,"BUILDING");
			String stand  = getSafeProperty(exhibitor,"STAND");
			// The note text itself is read from NAME, the same property the edit dialog writes.
			String notes = getSafeProperty(dataItem,"NAME");

			msg = msg.replace("[NAME]",name);
			msg = msg.replace("[HALL]",hall);
			msg = msg.replace("[STAND]",stand);
			msg = msg.replace("[NOTE]",notes);

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Notiz");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);

			context.startActivity(emailIntent);
		}
	}

	protected void onEditNotes()
	{		
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle("Edit note");

		final EditText input = new EditText(context);

		input.setText(dataItem.getProperty("NAME"));

		alert.setView(input);

		alert.setPositiveButton("Store", 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{  
				dataItem.addProperty("NAME", input.getText().toString());

				// NoteTools.getNoteForLinkedObject finds notes only in the favourites list, so a
				// newly written note is added there to stay findable.
				if (!FavoritesTools.isFavDataItem(dataItem))
				{
					// not in favorites
					FavoritesTools.addRemoveDataItem(dataItem);   	
				}

				VarProvider varProvider = NotesPageCreator.createVarProvider(dataItem);

				MainActivity.updateGmlPage(context, varProvider);

				NoteTools.fireNotesChanged(context);
			}  
		}); 

		alert.setNegativeButton("Cancel", 
				new DialogInterface.OnClickListener() 
		{  
			public void onClick(DialogInterface dialog, int 
					whichButton) 
			{  
				// Canceled.  
			}  
		});

		alert.show();
	}

	@Override
	public boolean gmlElemOnClick(String menuItemLink,String actionString,GmlElemBase gmlElem) 
	{     
		if (gmlElem instanceof GmlElemActiveLabel)
		{
			GmlElemActiveLabel activeLabelElem = (GmlElemActiveLabel) gmlElem;

			String dataBinder = activeLabelElem.getDataBinder();

			// The binder name is matched case-insensitively, and this is the only branch that
			// reports the click as handled.
			if (dataBinder.toUpperCase().equalsIgnoreCase("NOTES"))
			{
				onEditNotes();
				return true;
			}
		}
		else if (actionString != null)
		{
			if (actionString.equalsIgnoreCase("SEND_NOTE"))
			{
				onSendNote();
			}
		}

		return false;
	}

	/**
	 * Page switches and back presses are always reported as not handled.
	 */
	@Override
	public boolean gmlElemSwitchPage(String newPage,GmlElemBase elemBase) 
	{
		return false;
	}

	@Override
	public boolean gmlElemBack(Object sender) 
	{
		return false;
	}
}
