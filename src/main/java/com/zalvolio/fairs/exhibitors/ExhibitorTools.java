/*
 * Static helpers that answer exhibitor questions from the global data store. They format hall and
 * stand text and look up exhibitors and stands through the EXHIBITOR_STANDS relation in both
 * directions. They also load per-exhibitor product lists from data files and compute the distance
 * from the device location to the nearest stand, which uses getStands.
 */
package com.zalvolio.fairs.exhibitors;

import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.data.Pos2D;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.DataRelationItems;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.zalvolio.fairs.data.DataItemTools;
import com.zalvolio.fairs.locator.Locator;
import com.zalvolio.fairs.map.GPSConverter;
import com.calterix.android.maps.MyLocation;

import java.util.ArrayList;
import java.util.UUID;

public class ExhibitorTools
{


	/** Get Hall info */
	static public String getBuilding(DataItem exhibitor)
	{
		// Without a BUILDING property the exhibitor is reported as outdoor; otherwise the building
		// fills the localized hall format string.
		return (exhibitor.hasProperty("BUILDING")) ? 
			String.format(GOinString.getString("ExhibitorTools.HallFormat"), exhibitor.getProperty("BUILDING")) :
			GOinString.getString("ExhibitorTools.Outdoor");		
	}


	/** Building and stand as nice text string */
	static public String getFullStandName(DataItem exhibitor)
	{
		if (exhibitor.hasProperty("BUILDING")) {
			return String.format(GOinString.getString("ExhibitorTools.StandFormatIndoor"), exhibitor.getProperty("BUILDING"), exhibitor.getProperty("STAND"));
		} else {
			return String.format(GOinString.getString("ExhibitorTools.StandFormatOutdoor"), exhibitor.getProperty("STAND"));
		}
	}


	/** returns all stands for this exhibitor        */
	static public ArrayList<PosItem> getStands(UUID exhibitorUID)
	{
		PosItems stands = GOinGlobalData.getInstance().getPosItems("STANDS");
		DataRelationItems relExhibtorStands = GOinGlobalData.getInstance().getDataRelationItems("EXHIBITOR_STANDS");
		// A missing relation table yields an empty list rather than null, so callers can loop
		// without a check.
		if (relExhibtorStands==null) return new ArrayList<PosItem>();
		// Key 1 of the relation is matched against exhibitor UIDs and returns stand UIDs;
		// getExhibitors reads the same relation from the other side with key 2.
		ArrayList<UUID> standUIDs = relExhibtorStands.GetRefKeysByKey1(exhibitorUID);
		ArrayList<PosItem> result = new ArrayList<PosItem>();
		for (UUID standUID:standUIDs) {
			result.add((PosItem)stands.getItemByUID(standUID));
		} 
		return result;
	}
	

	/** Returns all exhibitors for a stand     */
	static public ArrayList<DataItem> getExhibitors(UUID standUID)
	{
		DataItems exhibitors  = GOinGlobalData.getInstance().getDataItems("EXHIBITORS");
		DataRelationItems relExhibtorStands = GOinGlobalData.getInstance().getDataRelationItems("EXHIBITOR_STANDS");
		if (relExhibtorStands==null) return new ArrayList<DataItem>();
		ArrayList<UUID> exhibitorUIDs = relExhibtorStands.GetRefKeysByKey2(standUID);
		ArrayList<DataItem> result = new ArrayList<DataItem>();
		for (UUID exhibitorUID:exhibitorUIDs) {
			result.add(exhibitors.getItemByUID(exhibitorUID));
		} 
		return result;
	}


	/** Returns the products */
	static public DataItems getProducts(UUID exhibitorUID)
	{
		// The data file name embeds the lowercase UUID, giving ExhibitorProducts.<uuid>.dat.
		String fileName =  "ExhibitorProducts."+exhibitorUID.toString().toLowerCase()+".dat";
		DataItems dataItems  = GOinGlobalData.getInstance().addDataItems("EMPTY" , fileName,"FairExhibitors");
		DataItemTools.applyKind(dataItems, "Product");

		// Sure that each item has this source
		for (DataItem item:dataItems.getItems()) {
			// Each call stamps the source on every returned item: FairProducts here and
			// FairProductsEXT for external products.
			item.addProperty("PRODUCTSSOURCE", "FairProducts");
		}

		return dataItems;
	}


	/** Returns the external products */
	static public DataItems getExtProducts(UUID exhibitorUID)
	{
		String fileName =  "ExhibitorExtProducts."+exhibitorUID.toString().toLowerCase()+".dat";
		DataItems dataItems  = GOinGlobalData.getInstance().addDataItems("EMPTY" , fileName,"FairExhibitors");
		DataItemTools.applyKind(dataItems, "Product");

		// Sure that each item has this source
		for (DataItem item:dataItems.getItems()) {
			item.addProperty("PRODUCTSSOURCE", "FairProductsEXT");
		}

		return dataItems;
	}
	

	/**
	 * Calculates the distance from the actual position to this exhibitor */
	static public void applyDistance(DataItem exhibitor)
	{
		// Defaults are written first, so an unknown location or an exhibitor without stands still
		// leaves DIST and DISTSORT set.
		exhibitor.addProperty("DIST", "Dist. -");
		exhibitor.addProperty("DISTSORT", "99999");
		Locator locator = Locator.getInstance();
		MyLocation myLocation = locator.getMyLocation();
		if (myLocation==null) return;		
		Pos2D posLocation = GPSConverter.latLongToMeters(myLocation.getLatitude(), myLocation.getLongitude());

		ArrayList<PosItem> stands = ExhibitorTools.getStands(exhibitor.getUid());
		
		if (stands.size()==0) return;
		
		// Convert bounds: X going from left to right and Y going from top to bottom
		int mapSize = 5000;
		// Shifts the metric position into map coordinates with the origin at the top left of a
		// 5000 m map; for example, (-200, 300) becomes (4800, 4700).
		posLocation.x +=  (float)mapSize;
		posLocation.y = (float)mapSize - posLocation.y; 
		
		// Check all stands
		float dist = Float.POSITIVE_INFINITY;
		for (PosItem stand:stands) {
			// Keeps the smallest distance over all stands, so the nearest stand decides the
			// result.
			float d = posLocation.distanceTo(stand.getPos());
			if (d<dist) {
				dist = d;
			}
		}

		// Format final
		exhibitor.addProperty("DIST", String.format("Dist. %dm", (int)dist));
		// DISTSORT has a sign prefix and is zero-padded to at least five characters, so 42 metres
		// becomes +0042 while DIST reads Dist. 42m.
		exhibitor.addProperty("DISTSORT", String.format("%+05d", (int)dist));
	}

}
