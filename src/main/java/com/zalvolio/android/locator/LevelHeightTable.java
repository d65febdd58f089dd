package com.zalvolio.android.locator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Table of height ranges per building, read from a serialized stream; each entry maps a closed
 * height interval to a level.
 */
class LevelHeightTable implements ISerialize {

	/**
	 * Returned when no entry applies; Location stores it as level 0.
	 */
	public static final int NO_LEVEL = -1000;
	private static final int MAIN_OBJ_HASH_ID = MathLocator.GetHash("LevelHeights");
	private static final int ITEM_OBJ_HASH_ID = MathLocator.GetHash("LevelHeight");
	public final short THIS_SERIALIZE_VERSION = 1;

	private ArrayList<LevelHeightTableEntry> levelList;
	private int numBuildings = 0;

	/**
	* Get the level for the given height in the given building.
	* 
	* returns:
	*   the level 		if an entry of the building covers the height, or, when the
	*					building has no entries, if a global entry covers the height
	*   NO_LEVEL 		if the building has no entries and no global entry covers the height
	*	0				if the building has entries but none of them covers the height
	*
	* preconditions:
	* 	the given buildingID is not null
	*/
	public synchronized int getLevel(float height, UUID buildingID) {
		// Set once the building has any entry, even one whose range misses; then global entries
		// are skipped and the result is 0, not NO_LEVEL.
		boolean mayHasLevel = false;
		// Loop through the list to find the matching Entry by building and return the level
		for (Iterator<LevelHeightTableEntry> i = levelList.iterator(); i.hasNext();) {
			LevelHeightTableEntry currentEntry = i.next();
			if (buildingID.equals(currentEntry.buildingID))
			{
				// Both bounds are inclusive, so a height on a shared boundary gets the level of
				// whichever entry comes first in the list.
				if (height>=currentEntry.minHeight && height <= currentEntry.maxHeight)
					return currentEntry.level;

				mayHasLevel = true;
			}
		}

		if (!mayHasLevel)
		{
			// global entries have the zero UUID as building
			UUID helpUUID = new UUID(0, 0);
			// now we have to search for global elements
			for(Iterator<LevelHeightTableEntry> it = levelList.iterator(); it.hasNext();)  {
				LevelHeightTableEntry currentEntry = it.next();
					
				if (helpUUID.equals(currentEntry.buildingID))
				{
					if (height>=currentEntry.minHeight && height<=currentEntry.maxHeight)
						return currentEntry.level;
				}
			}

			return NO_LEVEL;
		}

		return 0;
	}

	@Override
	public boolean deserialize(Deserializer des) {

		try {
			// my local buildingID set
			Set<UUID> buildingIDs = new TreeSet<UUID>();

			// create a new array list
			levelList = new ArrayList<LevelHeightTableEntry>();
			
			// read and test type and version
			if (des.readAndTestObjectHashID(MAIN_OBJ_HASH_ID)) { 
				des.readVersion();
		
				// read count of entries
				int count = des.readCount();
				
				for (int i = 0; i < count; ++i)
				{
					LevelHeightTableEntry entry = new LevelHeightTableEntry();
					if (!entry.deserialize(des))
						return false;
					
					// add building to the list
					if (!buildingIDs.contains(entry.buildingID))
						buildingIDs.add(entry.buildingID);
					
					// add this entry to the global entry list
					levelList.add(entry);
				}

				// store the number of buildings
				numBuildings = buildingIDs.size();
				
				return true;
			}
				
			return false;
		}
		catch (IOException err) {
		}
			
		return false;
	}

	@Override
	public boolean serialize(Serializer ser) {
		// Writing is not supported; this always returns false.
		return false;
	}

	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	private class LevelHeightTableEntry
	{
		/**
		 * Create a new LevelHeightTableEntry
		 */
		public LevelHeightTableEntry() {

		}
		
		/**
		 * Reads one entry in fixed order: hash ID, version, building UUID, level, height, min,
		 * max, point count, points. On a wrong hash ID or I/O error it returns false with fields
		 * partly set.
		 */
		public boolean deserialize(Deserializer des)
		{
			try {
				// read and test type and version
				if (!des.readAndTestObjectHashID(ITEM_OBJ_HASH_ID))
					return false;

				des.readVersion();
		
				buildingID = des.readUUID();
				level = des.readInt();
				height = des.readFloat();
				minHeight = des.readFloat();
				maxHeight = des.readFloat();
				
				int countPoints = des.readCount();
				polygon = new Pos2D[countPoints];
				for (int i = 0; i < countPoints; i++)
				{
					polygon[i] = des.readPoint();
				}
			
				return true;
			}
			catch (IOException err){
			}

			return false;
		}
		
		/**
		 * The buildingID of this level
		 */
		public UUID	buildingID;

		/**
		 * The level for this height
		 */
		public int level;

		/**
		 * The height of this level
		 */
		public float height;

		/**
		 * The minimal height of this height level
		 */
		public float minHeight;

		/**
		 * The maximal height of this height level
		 */
		public float maxHeight;

		/**
		 * The inner building polygon
		 */
		public Pos2D[] polygon;
	};
}
