/*
 * A named, ordered list of walk items; deserialize reads a version, the name, an item count and
 * then each item in stream order, appending to whatever the list already holds.
 */
package com.allevan.virtualwalks;

import com.allevan.data.Deserializer;

import java.util.ArrayList;

public class VirtualWalk extends ArrayList<VirtualWalkItem> {
	private static final long serialVersionUID = 1L;

	private String name = "";


	public boolean deserialize(Deserializer des) {
		boolean bOk = true;

		try {
			des.readVersion();
			name = des.readString();
			int count = des.readInt();

			for(int ind=0;ind<count;ind++){
				VirtualWalkItem item = new VirtualWalkItem();
				// A failed item clears bOk, yet it is still appended and the loop goes on to the
				// next one.
				bOk &= item.deserialize(des);
				add(item);
			}

		} catch (Exception e) {
			bOk = false;
		}
		return bOk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
