package com.zalvolio.android.locator;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * A list of handlers, each registered at most once, each with an optional context that decides the
 * thread used to notify it.
 */
class GOinEvent {
	
	public GOinEvent() {
	}
	
	private ArrayList<Item> items = new ArrayList<Item>();
	private class Item
	{
		public final Context context;
		public final IGOinEventHandler handler;
		
		public Item(Context context, IGOinEventHandler handler)
		{
			this.context = context;
			this.handler = handler;
		}
	}
	
	/**
	 * Registers the specified handler in the event.
	 * Notification takes place in the context of the calling thread.
	 * @param handler Handler.
	 */
	public synchronized void register(IGOinEventHandler handler) {
		register(null, handler);
	}
	
	/**
	 * Registers the specified handler in the event.
	 * Notification takes place in the context of the specified activity
	 * UI thread.
	 * @param context Activity for UI thread.
	 * @param handler Handler.
	 */
	public synchronized void register(Context context, IGOinEventHandler handler) {
		// Registering again replaces the earlier entry and moves it to the end, so a new context
		// takes effect and the handler is never notified twice.
		unregister(handler);
		Item item = new Item(context, handler);
		items.add(item);
	}
	
	public synchronized Item getItem(IGOinEventHandler handler) {
		for (Item item : items) {
			// Handlers are matched by identity, not by equals.
			if (item.handler == handler)
				return item;
		}
		
		return null;
	}
	
	/**
	 * Unregisters the specified handler from the event.
	 * @param handler Handler.
	 */
	public synchronized void unregister(IGOinEventHandler handler) {
		Item item = getItem(handler);
		if (item != null)
			items.remove(item);
	}
	
	/**
	 * Unregisters all handlers from the event.
	 */
	public synchronized void clear() {
		items.clear();
	}

	
	/**
	 * The number of registered handlers.
	 */
	public int count()
	{
		return items.size();
	}
	
	public boolean isEmpty()
	{
		return count()==0;
	}

	/**
	 * Fires the event, by notifying all registered handlers about the event.
	 * @param sender An optional sender information.
	 * @param tag An optional tag to pass on the event-notification.
	 */
	public synchronized void fireEvent(Object sender, Object tag) {
		// Runs under the lock. A handler without a context is called right here, so it must not
		// register or unregister on this event, or the iteration fails with
		// ConcurrentModificationException.
		for (Item item : items)
		{
			// The executor keeps sender and tag so a posted notification still has them after
			// fireEvent returns.
			Executor executor = new Executor(item, sender, tag);
			executor.execute();
		}
	}
	
	private class Executor {
		private final Object sender;
		private final Object tag;
		private final Item item;
		
		public Executor(Item item, Object sender, Object tag) {
			this.sender = sender;
			this.tag = tag;
			this.item = item;
		}
		
		public void execute()
		{
			if (item.context == null)
			{
				item.handler.notify(sender, tag);
			}
			else
			{
				// A non-null context must be an Activity, or this cast throws ClassCastException.
				Activity a = (Activity) item.context;
				a.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						item.handler.notify(sender, tag);									
					}
				});
			}
		}
	}

}
