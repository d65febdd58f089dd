/*
 * Holds search items loaded from a binary stream and offers linear lookups by id, text and
 * position. Loading reads a header with one item kind and a table from numeric ids to property
 * keys. It then reads each item's record followed by its id-coded properties, and finally sorts
 * the list by display text.
 */
package com.allevan.data;

import com.allevan.interfaces.ISerialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;
import java.util.UUID;

public class SearchItems implements ISerialize {

	private ArrayList<SearchItem> items = new ArrayList<SearchItem>();
	public final short THIS_SERIALIZE_VERSION  = -1;
	private int searchTypeKind;
	
	public SearchItems() {
		super();
	}

	public SearchItems(ArrayList<SearchItem> searchItems) {
		super();
		items = searchItems;
	}

	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public boolean serialize(Serializer ser) {
		//Not implemented
		return true;
	}

	public SearchItem findByUID(UUID uid) {
		SearchItem res = null;
		
		for (SearchItem item: items) {
			if (item.getUid().equals(uid)) {
				res = item;
				break;
			}
		}
		return res;
	}
	 
	/**
	 * Scans in list order, which after loading is text order, so where areas overlap the
	 * alphabetically first is returned.
	 */
	public SearchItem findAtPos3D(Pos3D pos, boolean compareFloor) {
		int count;
		count = items.size();
		SearchItem res;
		res = null;
		for (int ind = 0; ind < count; ind++) {
			SearchItem item = items.get(ind);
			if (item.isPointInside(pos, compareFloor)) {
				res = item;
				break;
			}
		}		
		return res;
	}

	/**
	 * Exact, case-sensitive match against the localized getText value.
	 */
	public SearchItem findByText(String text) {
		int count;
		count = items.size();
		SearchItem res;
		res = null;
		for (int ind = 0; ind < count; ind++) {
			SearchItem item = items.get(ind);
			if (item.getText().equals(text)) {
				res = item;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean deserialize(Deserializer des) {
		boolean res = false;
		try {		
			int countSearchItems;
			int countExtProperties;
			items = new ArrayList<SearchItem>();
			// parent kind id, not used
			des.readInt();
			searchTypeKind = des.readInt();
			// Each entry is a key string then its int id; a repeated id replaces the earlier key.
			countExtProperties = des.readInt();
			String propertyKey;
			Integer propertyID;
			TreeMap<Integer,String> extPropertyKeysByID = new TreeMap<Integer,String>();
			for (int i = 0; i < countExtProperties; i++) {
				propertyKey = des.readString();
				propertyID = new Integer(des.readInt());
				extPropertyKeysByID.put(propertyID, propertyKey);
			}			

			countSearchItems = des.readCount();
			for (int i = 0; i < countSearchItems; i++) {
				SearchItem item = new SearchItem();
				// Every item gets the header's kind, which deserializeForSearchItems needs before
				// it reads.
				item.setKind(SearchItem.SearchItemKind.fromCode(searchTypeKind));
				item.deserializeForSearchItems(des);
				TreeMap<String, String> propertiesByKey = item.getPropertiesByKey();
				String propertyValue;
				int propertyId;
				int countExtProperties1 = des.readInt();
				for (int indExtProperty = 0; indExtProperty < countExtProperties1; indExtProperty++) {
					propertyId = des.readInt();
					Integer numberId = new Integer(propertyId);
					// An id missing from the table gives a null key, which TreeMap rejects with an
					// exception, ending the load with false.
					propertyKey = extPropertyKeysByID.get(numberId);
					propertyValue = des.readString();
					propertiesByKey.put(propertyKey, propertyValue);							
				}
				items.add(item);
			}
			Collections.sort(items,new SearchItemComparator());
			res = true;
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * Also true when the constructor was given null.
	 */
	public boolean isEmpty() {
		return items == null || items.size() == 0;
	}
	public ArrayList<SearchItem> getItems() {
		return items;
	}
}
