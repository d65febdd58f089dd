/*
 * Sends a buddy accept or block decision to the web service on a worker thread, then rebuilds the
 * buddy list and closes a progress dialog through a Handler. The dialog is shown before the thread
 * starts, so the dismiss message always finds it set.
 */
package com.zalvolio.fairs.buddyfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.allevan.dataitems.DataItem;

public class AcceptBuddyHandler extends BaseBuddyHandler {
    
    private ProgressDialog pd;
    private boolean threadAccept;
    private DataItem threadDataItem;

	/**
	 * Runs on the thread whose Looper was current when this object was built. It ignores the
	 * message's content and only dismisses the dialog.
	 */
	private Handler handlerBuddyAccepted = new Handler() {
	    @Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};

	public AcceptBuddyHandler(Context context) {
        super(context);
    }
    
	public void acceptBuddy(DataItem dataItem, final boolean accept) {
		this.threadDataItem = dataItem;
        this.threadAccept = accept;
        
		Thread thread = new Thread(new Runnable() {
            public void run() {
				int ownUserID = getOwnUserID();
				int buddyUserID = Integer.parseInt(threadDataItem.getProperty("UserID"));
				BuddyFinderWebService webService = new BuddyFinderWebService();
				String userPassword = BuddyFinderTools.getUserPassword(getContext());
				webService.acceptUser(ownUserID, buddyUserID, threadAccept, userPassword);
				createMyBuddies();
				handlerBuddyAccepted.sendEmptyMessage(0);
			}
		});
		thread.setName("AcceptBuddy");
		if (accept) {
            pd = ProgressDialog.show(getContext(), "Buddies", "Accepting Buddy ...", true, false);
		}
		else {
		    pd = ProgressDialog.show(getContext(), "Buddies", "Blocking Buddy ...", true, false);
		}
		thread.start();
	}
}
