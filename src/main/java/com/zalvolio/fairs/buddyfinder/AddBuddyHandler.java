/*
 * Invites a contact as a buddy on a worker thread and reports the outcome through a Handler. The
 * Handler closes the progress dialog and shows an error for any result other than Okay. The worker
 * stores its result in a field, and the Handler reads that field after the message arrives.
 */
package com.zalvolio.fairs.buddyfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.allevan.dataitems.DataItem;

import java.util.ArrayList;

public class AddBuddyHandler extends BaseBuddyHandler {
    
    private ProgressDialog pd;
    private BuddyFinderResult result;
    private DataItem threadDataItem;

    private Handler handlerBuddyAdded = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            pd.dismiss();
            if (result != BuddyFinderResult.Okay) {
                showError(result);
            }
        }
    };
    
    public AddBuddyHandler(Context context) {
        super(context);
    }

    /**
     * Stops at the first step that is not Okay. With no own user ID (zero or below) it returns
     * Failed without calling the service. Otherwise it sends an invite with all of the contact's
     * phone numbers and, on success, returns the result of rebuilding the buddy list.
     */
    protected BuddyFinderResult executeAddBuddy() {
        BuddyFinderResult tempResult;
        int ownUserID = BuddyFinderTools.getOwnUserID(getContext());
        BuddyFinderWebService webService;
        ArrayList<String> phoneNumbers;
        String userPassword;

        if (ownUserID <= 0) {
            tempResult = BuddyFinderResult.Failed;
        } else {
            webService = new BuddyFinderWebService();
            phoneNumbers = BuddyFinderTools
                    .getPhoneNumbersOfContact(threadDataItem);
            userPassword = BuddyFinderTools.getUserPassword(getContext());
            tempResult = webService.inviteUser(ownUserID, phoneNumbers,
                    userPassword);
            if (tempResult == BuddyFinderResult.Okay) {
                tempResult = createMyBuddies();
                if (tempResult == BuddyFinderResult.Okay) {
                    tempResult = BuddyFinderResult.Okay;
                }
            }
        }

        return tempResult;
    }
    
    public void addBuddy(DataItem dataItem) {
		this.threadDataItem = dataItem;
        
		Thread thread = new Thread(new Runnable() {
            public void run() {
            	// A NullPointerException anywhere in the add is reported as Failed instead of
            	// ending the thread without a message.
            	result = BuddyFinderResult.Undef;
            	try {
            	    result = executeAddBuddy();
            	} catch (NullPointerException ex) {
            		result = BuddyFinderResult.Failed;
            	}
				handlerBuddyAdded.sendEmptyMessage(0);
			}
		});
		thread.setName("AddBuddy");
		pd = ProgressDialog.show(getContext(), "Buddies", "Adding Buddy ...", true, false);
		thread.start();
    }
    
}
