/*
 * Shows two positions every 300 ms while attached: the one from LocPositionProvider in the first
 * row of text views and the one from WifiPositionProvider in the second. Attaching binds six text
 * views, shows "???" and starts a Timer whose task only posts an empty message to a Handler. The
 * Handler runs onUpdateCoord on the looper of the thread that constructed the view. Each tick also
 * calls triggerScanWatchdog on the Wi-Fi scan provider, and detaching cancels the Timer.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.location.position.base.PositionBase;
import com.allevan.location.position.thread.LocPositionProvider;
import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.location.wifi.position.thread.WifiPositionProvider;
import com.allevan.wifi.scanner.WifiActScanResultProvider;

import java.util.Timer;
import java.util.TimerTask;

public class ShowPosView extends LinearLayout {
    private Handler handler;
	private LocPositionProvider theLocPositionProvider;
	private WifiActScanResultProvider theWifiActScanResultProvider;
	private WifiPositionProvider theWifiPositionProvider;
    TextView tx = null;
    TextView ty = null;
    TextView tz = null;

    TextView tx2 = null;
    TextView ty2 = null;
    TextView tz2 = null;

    private Timer timer;
    private TimerTask task;

    public ShowPosView(Context context) {
        super(context);
        init();
    }

    public ShowPosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With no arguments the Handler uses the constructing thread's looper, so text views are
        // never touched from the Timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onUpdateCoord();
            }
        };
        // The three provider singletons are fetched once here and read on every tick.
        theLocPositionProvider = LocPositionProvider.getInstance();
        theWifiPositionProvider = WifiPositionProvider.getInstance();
        theWifiActScanResultProvider = WifiActScanResultProvider.getInstance();
    }
	
	public void stopUpdating() {
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer cannot be rescheduled and a TimerTask cannot be scheduled twice,
			// so both are cleared for the next startUpdating.
			timer = null;
			task = null;
		}
	}
	
	public void startUpdating() {
		// Repeated calls while a Timer is running do nothing, so attaching after a direct start
		// does not create a second Timer.
		if (timer == null) {
			if (task == null) {
				task = new TimerTask() //initializing the TimerTask class
				{
					public void run() 
					{
					handler.sendEmptyMessage(0);
					}
				};
			}

			// First tick after 300 ms, then every 300 ms; each tick only posts message 0, which
			// init's Handler turns into onUpdateCoord.
			timer = new Timer("Timer RefreshPos");
    		long delay = 300;
    		long period = 300;
    		timer.schedule(task, delay, period);
    	}
	}
    
    @Override
    protected void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	tx = (TextView) findViewById(R.id.textViewX);
    	ty = (TextView) findViewById(R.id.textViewY);
    	tz = (TextView) findViewById(R.id.textViewZ);

    	tx.setText("???");
    	ty.setText("???");
    	tz.setText("???");
    	
    	
    	tx2 = (TextView) findViewById(R.id.textViewX2);
    	ty2 = (TextView) findViewById(R.id.textViewY2);
    	tz2 = (TextView) findViewById(R.id.textViewZ2);
    	
    	tx2.setText("???");
    	ty2.setText("???");
    	tz2.setText("???");
    	
    	startUpdating();
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        stopUpdating();
    }
    
    public void onUpdateCoord(){
        // update position
        PositionBase pb = theLocPositionProvider.getPosition();
        // The rows are checked separately: a null from one provider leaves its row at the previous
        // values or "???" while the other row still updates.
        if (pb != null) {
        	tx.setText(String.format("%f", pb.getX()).toString());
        	ty.setText(String.format("%f", pb.getY()).toString());
        	tz.setText(String.format("%f", pb.getZ()).toString());
        }

        // The Wi-Fi position fills the second row, Z included, and the scan watchdog below runs
        // whether or not either position was present.
        WifiPosition wp = theWifiPositionProvider.getWifiPosition();
        if (wp != null) {
        	tx2.setText(String.format("%f", wp.getX()).toString());
        	ty2.setText(String.format("%f", wp.getY()).toString());
        	tz2.setText(String.format("%f", wp.getZ()).toString());
        }
        // Auf jeden Fall
		// neuen Scan anstoßen
		theWifiActScanResultProvider.triggerScanWatchdog(5);
    }
}
