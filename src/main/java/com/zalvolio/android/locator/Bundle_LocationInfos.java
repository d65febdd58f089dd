/*
 * Writes the list as a version number, an element count, then each element in order; deserialize
 * reads that same layout back and appends to whatever the list already holds, returning false if
 * any exception occurs while reading.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;

class Bundle_LocationInfos extends ArrayList<Bundle_LocationInfo> implements ISerialize	
{
	private static final long serialVersionUID = 1L;

	public short getSerializeVersion()
	{
		return 1;
	}

	@Override
	public boolean deserialize(Deserializer des)
	{
		boolean result = false;
		try
		{
			des.readAndTestVersion(getSerializeVersion());
			int ind;
			int count = des.readCount();

			for (ind = 0; ind < count; ind++)
			{
				Bundle_LocationInfo item = new Bundle_LocationInfo();
				// A failing element stops the read and returns false, but the elements read before
				// it stay in the list.
				if (!item.deserialize(des))
					return false;
				add(item);
			}
			result = true;
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	@Override
	public boolean serialize(Serializer ser)
	{
		ser.writeVersion(getSerializeVersion());
		int count = size();
		ser.writeCount(count);
		for (Bundle_LocationInfo item : this)
		{
			item.serialize(ser);
		}
		return true;
	}

}
