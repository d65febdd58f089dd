package com.zalvolio.fairs.buddyfinder;

import android.content.Context;

public class BuddyUpdateHandler extends BaseBuddyHandler {

	public BuddyUpdateHandler(Context context) {
		super(context);
	}

	public void updateBuddies() {
		//create the my buddies on a separate thread
		Thread t = new Thread(new Runnable() {
			public void run() {
				createMyBuddies();
			}
		});
		t.setName("UpdateBuddies");
		t.start();
	}

}
