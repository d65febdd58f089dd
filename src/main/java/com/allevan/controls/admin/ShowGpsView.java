/*
 * Shows the GPS provider's position in a layout with six text views, refreshing it every 300 ms
 * while the view is attached. Attaching binds the views, fills them with "???" and starts a Timer
 * whose task only posts an empty message. The Handler created in init receives that message and
 * calls onUpdateCoord, which reads the position from the GOinGlobal GPS provider singleton.
 * Detaching cancels the Timer, and startUpdating and stopUpdating can also be called directly to
 * pause or resume the refresh.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.data.Pos2D;
import com.allevan.location.gps.scanner.GpsActScanResultProvider;

import java.util.Timer;
import java.util.TimerTask;

public class ShowGpsView extends LinearLayout {
    private Handler handler;
    GpsActScanResultProvider theGpsActScanResultProvider;
    TextView tx = null;
    TextView ty = null;
    TextView tz = null;

    TextView tx2 = null;
    TextView ty2 = null;
    TextView tz2 = null;

    private Timer timer;
    private TimerTask task;

    public ShowGpsView(Context context) {
        super(context);
        init();
    }

    public ShowGpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A Handler built with no arguments is bound to the looper of the thread running the
        // constructor, so onUpdateCoord writes the text views there rather than on the Timer
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onUpdateCoord();
            }
        };
        theGpsActScanResultProvider = GpsActScanResultProvider.getInstance();
    }
	
	public void stopUpdating() {
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer cannot schedule again, and a TimerTask cannot be scheduled twice,
			// so both are dropped and the next startUpdating builds new ones.
			timer = null;
			task = null;
		}
	}
	
	public void startUpdating() {
		// The null check makes a second call, such as a direct call followed by attaching, start
		// no second Timer.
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

			timer = new Timer("Timer RefreshGpsPos");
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
    		//update GPS Position
             Pos2D pos = theGpsActScanResultProvider.getPosition();
             // Only the second row's X and Y are written; the other four views keep "???", and a
             // null position leaves the last values shown.
             if (pos != null) {
            	tx2.setText(String.format("%f", pos.getX()));
            	ty2.setText(String.format("%f", pos.getY()));
             }
    }
}
