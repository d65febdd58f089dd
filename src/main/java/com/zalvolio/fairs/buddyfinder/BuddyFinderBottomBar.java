/*
 * Bottom bar with two buttons. One toggles the buddy finder setting on and off, and the other asks
 * to activate the buddy finder for the map. The button references are looked up in
 * onFinishInflate. While the bar is attached to a window, it listens to the settings' change
 * event, and each notification redraws the on/off button from the current setting.
 */
package com.zalvolio.fairs.buddyfinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allevan.controls.customlayout.CustomLayoutActivity;
import com.allevan.interfaces.IGOinEventHandler;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.ci.StyleGuides;

public class BuddyFinderBottomBar extends LinearLayout implements IGOinEventHandler {

    private Button buttonBuddyFinderOnOff;
    
    public BuddyFinderBottomBar(Context context) {
        super(context);
    }

    public BuddyFinderBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void showPageID(String pageID) {
        ((CustomLayoutActivity) getContext()).gmlElemSwitchPage(pageID, null);        
    }
    
    protected void onShowBuddiesInMap() {
        if (BuddyFinderTools.askForActivateBuddyFinder(getContext())) {
        }
    }
    
    /**
     * Needs buttonBuddyFinderOnOff set by onFinishInflate. The background reflects isOn at the
     * moment of the call.
     */
    protected void updateButtonBuddyFinder() {
        if (BuddyFinderSettings.getInstance().isOn()) {
            this.buttonBuddyFinderOnOff.setBackgroundResource(R.drawable.zalvolio_btn_buddy_finder_on);
        }   else {
            this.buttonBuddyFinderOnOff.setBackgroundResource(R.drawable.zalvolio_btn_buddy_finder_off);
        }
    }
    
    protected void onBuddyFinderOnOff() {
        boolean currentVal;
        
        currentVal = BuddyFinderSettings.getInstance().isOn();
        // Inverts and stores the setting. This method does not touch the button background; only
        // updateButtonBuddyFinder changes it, and that runs on attach and from notify.
        currentVal = (currentVal) ? false: true;
        BuddyFinderSettings.getInstance().setOn(currentVal);
        if (currentVal) {
            Toast.makeText(getContext(), "Buddyfinder enabled", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getContext(), "Buddyfinder disabled", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
            
        Button buttonShowBuddiesInMap;

        // Both buttons must exist in the inflated layout under these IDs. Otherwise findViewById
        // returns null and setting the listener throws.
        buttonShowBuddiesInMap = (Button) findViewById(R.id.buttonShowBuddiesInMap);
        buttonShowBuddiesInMap.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                onShowBuddiesInMap();
            }
        });
        this.buttonBuddyFinderOnOff = (Button) findViewById(R.id.buttonBuddyFinderOnOff);
        this.buttonBuddyFinderOnOff.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                onBuddyFinderOnOff();
            }
        });
        setBackgroundColor(StyleGuides.titleColor());
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Redraws first so the button matches the setting before any change event arrives, then
        // registers for later changes.
        updateButtonBuddyFinder();
        BuddyFinderSettings.getInstance().getEventChanged().register(getContext(), this);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops the settings instance from calling back into a detached bar.
        BuddyFinderSettings.getInstance().getEventChanged().unregister(this);
    }

    /**
     * Ignores sender and tag; any change re-reads the on/off setting.
     */
    public void notify(Object sender, Object tag) {
        updateButtonBuddyFinder();
    }
}
