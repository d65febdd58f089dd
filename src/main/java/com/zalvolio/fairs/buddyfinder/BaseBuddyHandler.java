/*
 * Base for buddy actions. It holds the Context they use for dialogs and for the BuddyFinderTools
 * calls that read the own user ID and rebuild the buddy list. Subclasses turn a failed result into
 * an alert through showError.
 */
package com.zalvolio.fairs.buddyfinder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseBuddyHandler {

    private Context context;
    
    public BaseBuddyHandler(Context context) {
        this.context = context;
    }
    

    /**
     * Only IncorrectPassword, Failed and BuddyNotFound produce an alert. Any other result,
     * including Okay, shows nothing.
     */
    protected void showError(BuddyFinderResult result) {
        if (result == BuddyFinderResult.IncorrectPassword) {
            showError("Incorrect Password! Go to settings and change your password in section buddy finder.");
        } else if (result == BuddyFinderResult.Failed) { 
        	showError("No connection to server");
        } else if (result == BuddyFinderResult.BuddyNotFound) { 
        	showError("Sorry, the Buddy you like to have has not installed the app yet.");
        }
    }
    
    /**
     * Builds and shows at once a dialog titled Error with a single OK button that only closes it,
     * using the stored context.
     */
    protected void showError(String message) {        
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle("Error");
        adb.setMessage(message);
        adb.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        Dialog dlg = adb.create();
        dlg.show();
    }
    
    protected BuddyFinderResult createMyBuddies() {
        return BuddyFinderTools.createMyBuddies(getContext());
    }
    
    protected int getOwnUserID() {
        return BuddyFinderTools.getOwnUserID(getContext());
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
