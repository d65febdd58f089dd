/*
 * Connects notes to the items they annotate. A note is a favourites entry whose LINKEDUID property
 * holds the uid of another data item, and both lookups compare case-insensitively.
 * getNoteForLinkedObject goes from an item to its note by scanning the favourites list.
 * getLinkedObjectForNote goes back to the item, searching only the EXHIBITORS items.
 * fireNotesChanged broadcasts EVENT_NOTE_CHANGED after a note is edited.
 */
package com.zalvolio.fairs.notes;

import android.content.Context;
import android.content.Intent;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.FavouriteList;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;

public class NoteTools 
{	
	public static DataItem getNoteForLinkedObject(DataItem linkedDataItem)
	{
		String linkedObjectID = linkedDataItem.getUid().toString().toLowerCase();

		FavouriteList favList = FavouriteList.getInstance();

		DataItem notesDataItem = null;

		Object [] objList = favList.getObjectList();

		// The first matching favourite wins, and null comes back when no favourite carries a
		// matching LINKEDUID.
		for (Object obj : objList)
		{
			if (obj instanceof DataItem)
			{
				DataItem dataItem = (DataItem) obj;

				// Entries that are not DataItems, and items without LINKEDUID, are skipped.
				String linkedUID = dataItem.getProperty("LINKEDUID");

				if (linkedUID != null)
				{
					if (linkedObjectID.equalsIgnoreCase(linkedUID))
					{
						notesDataItem = dataItem;
						break;
					}
				}
			}
		}

		return notesDataItem;
	}

	public static DataItem getLinkedObjectForNote(DataItem notesDataItem)
	{
		String linkedDataItemID = notesDataItem.getProperty("LINKEDUID");

		GOinGlobalData data = GOinGlobalData.getInstance();

		DataItems objects = data.getDataItems("EXHIBITORS");

		DataItem dataItem = null;

		// The note must carry LINKEDUID, since it is dereferenced in the comparison; null is
		// returned when no exhibitor uid matches.
		for (DataItem testobj : objects.getItems())
		{
			if (linkedDataItemID.equalsIgnoreCase(testobj.getUid().toString()))
			{
				dataItem = testobj;
				break;
			}
		}

		return dataItem;
	}

	public static void fireNotesChanged(Context context) 
	{
        // With a null context nothing is broadcast.
        if(context != null)
        {
            Intent i = new Intent();
            i.setAction("com.zalvolio.fairs.data.EVENT_NOTE_CHANGED");
            context.sendBroadcast(i);
        }
	}
}
