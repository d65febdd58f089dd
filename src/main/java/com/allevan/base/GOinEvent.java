/*
 * Keeps an ordered list of event handlers, each with an optional Context. register replaces any
 * earlier entry for the same handler object, and fireEvent walks the list in registration order.
 * Handlers without a context are called directly on the firing thread. Handlers with a context are
 * passed through that Activity's runOnUiThread. The synchronized methods lock on the GOinEvent
 * instance.
 */
package com.allevan.base;

import android.app.Activity;
import android.content.Context;

import com.allevan.interfaces.IGOinEventHandler;

import java.util.ArrayList;

public class GOinEvent
{
    private ArrayList<Item> items = new ArrayList<Item>();

    /**
     * Pairs a handler with the context whose UI thread should receive its notifications; null
     * means the firing thread.
     */
    private class Item
    {
        public final Context context;
        public final IGOinEventHandler handler;

        public Item(final Context context,final IGOinEventHandler handler) {
            this.context = context;
            this.handler = handler;
        }
    }

    /**
     * Binds one registered item to the sender and tag of a single firing, so the UI-thread
     * Runnable can read them later.
     */
    private class Executor
    {
        private final Item item;
        private final Object sender;
        private final Object tag;

        public Executor(final Item item,final Object sender,final Object tag) {
            this.sender = sender;
            this.tag = tag;
            this.item = item;
        }

        public void execute() {

            // The context is cast to Activity, so a non-null context that is not an Activity fails
            // here with ClassCastException.
            if(this.item.context == null)
                this.item.handler.notify(sender, tag);
            else {
                // handlers registered with a context are notified on that activity's UI thread
                ((Activity) this.item.context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Executor.this.item.handler.notify(Executor.this.sender, Executor.this.tag);
                    }

                });
            }

        }
    }

    synchronized public void register(final IGOinEventHandler listener) {
        this.register(null, listener);
    }

    synchronized public void register(final Context context,final IGOinEventHandler listener) {
        // Removing first keeps each handler at most once; re-registering moves it to the end of
        // the order and replaces its context.
        this.unregister(listener);
        this.items.add(new Item(context, listener));
    }

    synchronized public Item getItem(final IGOinEventHandler listener) {
        Item result = null;
        // Matches by identity, not equals, so only the same handler object is found.
        for(final Item item : items)
            if(item.handler == listener) {
                result = item;
                break;
            }
        return result;
    }

    synchronized public void unregister(final IGOinEventHandler listener) {
        final Item i = this.getItem(listener);

        if(i != null)
            this.items.remove(i);
    }

    synchronized public void clear() { this.items.clear(); }

    public int count() { return this.items.size(); }

    public boolean isEmpty() { return this.count() == 0; }

    /**
     * Synchronously notified handlers run while this lock is held and the list is being iterated,
     * so they must not register or unregister on this event in the same call. runOnUiThread runs
     * immediately when fireEvent is already on that UI thread and otherwise posts the call.
     */
    synchronized public void fireEvent(final Object sender, final Object tag) {
        for(final Item item : items) {
            final Executor executor = new Executor(item, sender, tag);
            executor.execute();
        }
    }
}
