/*
 * Runs a bundle update behind a modal progress dialog. startUpdate shows the dialog, starts a
 * half-second timer that refreshes the progress text from the global progress info, and starts the
 * BundleUpdater kept in the update info. notify then chains the steps. When the bundle updater
 * reports done, a DataInitializer is started on this helper's own event. When that reports done,
 * or when any async result is not OK, the update info is reset, the timer is stopped and the
 * dialog is closed.
 */
package com.zalvolio.fairs.updates;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.allevan.base.GOinAsyncResult;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinUpdateInfo;
import com.allevan.base.ProgressInfo;
import com.allevan.bundles.BundleUpdater;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataInitializer;

import java.util.Timer;
import java.util.TimerTask;

public class DoUpdateHelper implements IGOinEventHandler{

    private Timer timerUpdate;
    private TextView textProgress;
    private Dialog dialog;
    
    private Context context;
    
    /**
     * Handed to the DataInitializer so that its completion comes back to notify.
     */
    private GOinEvent resultEvent;
    
    public DoUpdateHelper(Context context) {
    	this.context = context;
    }

    /**
     * Builds the text from the info text, adding a space, the percentage and a percent sign only
     * when the percentage is zero or more. For example, 42 gives the text followed by 42%, while
     * -1 shows the text alone.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            //This method runs in the same thread as the UI.    	       
        	if (textProgress != null) {
				// update textView here!
	            ProgressInfo progressInfo = GOinGlobalData.getInstance().getProgressInfo().getClone();
	            StringBuilder strBuilder = new StringBuilder();
	            strBuilder.append(progressInfo.getInfoText());
	            if (progressInfo.getPercentDone() >= 0) {
	            	strBuilder.append(" ");
	            	strBuilder.append(progressInfo.getPercentDone());
	            	strBuilder.append("%");
	            }
	            textProgress.setText(strBuilder.toString());        		
        	}
        }
    };
    
    /**
     * Called on the timer's background thread. The context must be an Activity, as the cast
     * requires, so the text can be updated on the UI thread.
     */
    private void TimerMethod()
    {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.
    	
    	Activity activity = (Activity)context;
    		
        activity.runOnUiThread(Timer_Tick);
    }    


    public void startUpdate() {

		resultEvent = new GOinEvent();
		resultEvent.register(context, this);

		GOinGlobalData globalData = GOinGlobalData.getInstance();
		
		GOinUpdateInfo updateInfo = globalData.getUpdateInfo();
		
		// create the update dialogue
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewDoUpdate = layoutInflater.inflate(R.layout.zalvolio_dialog_do_update, null);
		
		textProgress = (TextView)viewDoUpdate.findViewById(R.id.textProgress);
		// Resets progress to empty text and -1, so the first ticks show no percentage.
		GOinGlobalData.getInstance().getProgressInfo().setInfo("", -1);
		// refresh the progress text periodically
		timerUpdate = new Timer("DoUpdateHelper");
		// The first tick runs at once, then every 500 ms until notify cancels the timer.
		timerUpdate.schedule(new TimerTask() {          
		    @Override
		    public void run() {
		        TimerMethod();
		    }

		}, 0, 500);

		dialog = new Dialog(context);
		dialog.setTitle("Update");

		// set the layout for the dialog
		dialog.setContentView(viewDoUpdate);


		// Not cancelable, so the dialog stays open until notify dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		
		// The update info's tag must hold the BundleUpdater prepared earlier; it is cleared when
		// the update ends.
		BundleUpdater bundleUpdater = (BundleUpdater)updateInfo.getTag();
		bundleUpdater.getResultEvent().register(this);
		
		// start download and check the bundles
		bundleUpdater.startAsync();		
    }
	
	
	@Override
	public void notify(Object sender, Object tag) {
		if (tag instanceof GOinAsyncResult) {
			GOinAsyncResult result = (GOinAsyncResult)tag;
			// A failed result from either step ends the update the same way a finished one does,
			// and no further step is started.
			if (result.isOK() != true) 
			{
				GOinGlobalData gd = GOinGlobalData.getInstance();
				GOinUpdateInfo updateInfo = gd.getUpdateInfo();
				updateInfo.setUpdatesAvailable(false);
				updateInfo.setUpdateSize(0);
				updateInfo.setTag(null);
				updateInfo.setUpdateHintShown(false);
				if (timerUpdate != null) {
					timerUpdate.cancel();
				}
				dialog.dismiss();			
				return;
			}
		}
		
		// Bundles are downloaded and checked; parsing the data comes next and reports to
		// resultEvent.
		if ((sender instanceof BundleUpdater) && (tag instanceof String) && (((String)tag).equalsIgnoreCase("done"))) {

			// create the data parser async
			DataInitializer dataLoader = new DataInitializer(resultEvent);
			dataLoader.startAsync();				
		}

		// Last step: once parsing is done, clear the pending-update state and close the dialog.
		if ((sender instanceof DataInitializer) && (tag instanceof String) && (((String)tag).equalsIgnoreCase("done"))) {
			
			GOinGlobalData gd = GOinGlobalData.getInstance();
			GOinUpdateInfo updateInfo = gd.getUpdateInfo();
			updateInfo.setUpdatesAvailable(false);
			updateInfo.setUpdateSize(0);
			updateInfo.setTag(null);
			updateInfo.setUpdateHintShown(false);
			
			if (timerUpdate != null) {
				timerUpdate.cancel();
			}
			dialog.dismiss();			
		}
	}
		
}
