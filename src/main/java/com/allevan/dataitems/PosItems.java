/*
 * Keeps an ordered array of PosItem records with a UID lookup map that is built lazily and dropped
 * by setItems, addItem and removeItem, so the next lookup rebuilds it from the current array.
 * Adding and removing replace the array with a fresh copy instead of editing it in place.
 * Serialization writes the hash ID, the version, the count and then each item, and deserialization
 * reads them back in the same order. The helpers at the end expose the same item references as
 * DataItem collections.
 */
package com.allevan.dataitems;

import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public class PosItems implements ISerialize
{
    private static final int SER_ID = GOinHash.GetHash("PosItems");

    /**
     * Starts as an empty array, so the loops and getItems work before any items are set.
     */
    private PosItem items[] = new PosItem[0];

    /**
     * Null marks the map as out of date; getItemsByUID rebuilds it on the next lookup.
     */
    private TreeMap<UUID, PosItem> itemsByUID = null;

    public PosItem[] getItems()
    {
        return items;
    }

    /**
     * Sorting changes only positions, so the UID map can stay, since it is keyed by UID and not by
     * index.
     */
    public void sort(Comparator<DataItem> comparator)
    {
        Arrays.sort(items, comparator);
    }

    /**
     * Copies the list into a new array, so later changes to the list do not reach this holder.
     */
    public void setItems(ArrayList<PosItem> items)
    {
        int count = items.size();
        PosItem[] temp = new PosItem[count];
        for (int ind = 0; ind < count; ind++)
            temp[ind] = items.get(ind);
        setItems(temp);
    }

    public void setItems(PosItem[] items)
    {
        // The array is stored as given, not copied, so later writes by the caller to that array
        // show up here.
        this.items = items;
        itemsByUID = null;
    }

    /**
     * Drops every item whose UID equals itemUID, so duplicates all go; an unknown UID still yields
     * a new array holding the same items.
     */
    public void removeItem(UUID itemUID)
    {
        itemsByUID = null;

        ArrayList<PosItem> newItems = new ArrayList<PosItem>();
        for (PosItem item : items)
            if (!item.getUid().equals(itemUID))
                newItems.add(item);

        items = newItems.toArray(new PosItem[newItems.size()]);
    }

    /**
     * Each call copies the whole array into one that is one slot longer and appends the item at
     * the end; duplicate UIDs are not checked.
     */
    public void addItem(PosItem item)
    {
        itemsByUID = null;

        int count = items.length;
        PosItem[] newItems = new PosItem[count + 1];

        for (int ind = 0; ind < count; ind++)
            newItems[ind] = items[ind];

        newItems[count] = item;
        items = newItems;
    }

    protected TreeMap<UUID, PosItem> getItemsByUID()
    {
        if (itemsByUID == null)
        {
            itemsByUID = new TreeMap<UUID, PosItem>();
            for (PosItem item : items)
                itemsByUID.put(item.getUid(), item);
        }
        return itemsByUID;
    }

    public DataItem getItemByUID(UUID key)
    {
        return getItemsByUID().get(key);
    }

    public boolean hasItemWithUID(UUID key)
    {
        return getItemsByUID().containsKey(key);
    }

    /**
     * Hashes the key once, then collects every distinct non-null value of that property; the
     * TreeSet returns them sorted, so items without the property add nothing.
     */
    public TreeSet<String> getAllValueOf(String key)
    {
        TreeSet<String> result = new TreeSet<String>();

        int hash = GOinHash.GetHash(key);
        for (DataItem item : items)
        {
            String val = item.getProperty(hash);
            if (val != null)
                if (!result.contains(val))
                    result.add(val);
        }
        return result;
    }

    // ------------ ISerialize ------------ //

    @Override
    public boolean deserialize(Deserializer des)
    {
        try {
            // On an ID mismatch it logs and returns false before reading any more.
            if (!des.readAndTestObjectHashID(SER_ID))
            {
                GOinLog.d("DataItems", "Invalid SER_ID");
                return false;
            }
            des.readAndTestVersion(getSerializeVersion());

            int count = des.readCount();
            // If an item throws or fails partway, false is returned and the items stay as they were.
            PosItem[] newItems = new PosItem[count];
            for (int i = 0; i < count; i++)
            {
                PosItem item = new PosItem();
                if (!item.deserialize(des))
                    return false;
                newItems[i] = item;
            }
            // The array is swapped only after all count items have been read.
            items = newItems;
            return true;
        }
        catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean serialize(Serializer ser)
    {
        try
        {
            boolean bOk = true;
            // The &= chain keeps writing after a failed step, but any false makes the whole result
            // false.
            bOk &= ser.writeObjectHashID(SER_ID);
            bOk &= ser.writeVersion(getSerializeVersion());
            bOk &= ser.writeCount(items.length);
            for (PosItem item : items)
                bOk &= item.serialize(ser);
            return bOk;
        }
        catch (Exception e) {
            return false;
        }
    }

    @Override
    public short getSerializeVersion()
    {
        // Version 1 is written by serialize and compared by deserialize.
        return 1;
    }

    // ------------ Helper ------------ //

    public DataItems toDataItems()
    {
        // Copies references, not items, so changes made through the result affect the items held
        // here.
        DataItem[] dataItems = new DataItem[items.length];
        for (int ind = 0; ind < items.length; ind++)
            dataItems[ind] = items[ind];
        return new DataItems(dataItems);

    }

    public ArrayList<DataItem> toDataItemArrayList()
    {
        ArrayList<DataItem> result = new ArrayList<DataItem>();
        for (int ind = 0; ind < items.length; ind++)
            result.add(items[ind]);
        return result;
    }
}
