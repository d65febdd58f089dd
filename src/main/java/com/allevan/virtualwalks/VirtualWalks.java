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
				// The walk's own result is ignored, and it catches its own exceptions, so false
				// comes only from reading the version or count.
				item.deserialize(des);
				add(item);
			}
			ok = true;
		} catch (Exception e) {
		}
		return ok;
	}
	

}
