package com.allevan.virtualwalks;

import com.allevan.data.Deserializer;

import java.util.ArrayList;

public class VirtualWalks extends ArrayList<VirtualWalk> {
	private static final long serialVersionUID = 1L;

	public boolean deserialize(Deserializer des) {
		boolean ok = false;
		try {
			des.readVersion();
			int count = des.readInt();
			for(int ind=0;ind<count;ind++){
				VirtualWalk item = new VirtualWalk();
				// The walk catches its own exceptions and reports failure through its result,
				// which stops reading here since the rest of the stream is then misaligned.
				if (!item.deserialize(des)) {
					return false;
				}
				add(item);
			}
			ok = true;
		} catch (Exception e) {
		}
		return ok;
	}
	

}
