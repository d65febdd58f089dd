/*
 * Holds the shared buddy list and its load state in a lazily created single instance. It fires a
 * change event whenever both are replaced together, and it starts as Loading with an empty list.
 */
package com.zalvolio.fairs.buddyfinder;

import com.allevan.base.GOinEvent;
import com.allevan.dataitems.DataItem;

import java.util.ArrayList;

public class BuddyData {
    
    private static BuddyData instance;
    private ArrayList<DataItem> buddies;
    private GOinEvent eventBuddiesChanged;
    private BuddyDataState state;
    
    public BuddyData() {
        buddies = new ArrayList<DataItem>();
        eventBuddiesChanged = new GOinEvent();
        state = BuddyDataState.Loading;
    }
    
    public BuddyDataState getState() {
        return state;
    }

    public GOinEvent getEventBuddiesChanged() {
        return eventBuddiesChanged;
    }

    public static BuddyData getInstance() {
        if (instance == null) {
            instance = new BuddyData();
        }
        return instance;
    }
    
    /**
     * Returns the held list itself, so callers see later replacements only by calling again.
     */
    public ArrayList<DataItem> getBuddies() {
        return buddies;
    }

    /**
     * Replaces the list reference rather than copying it. It then fires the event with this object
     * as sender and the new list as tag.
     */
    public void setBuddies(BuddyDataState state, ArrayList<DataItem> buddies) {
        this.state = state;
        this.buddies = buddies;
        this.eventBuddiesChanged.fireEvent(this, buddies);
    }

}
