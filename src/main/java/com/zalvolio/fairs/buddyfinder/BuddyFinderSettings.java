package com.zalvolio.fairs.buddyfinder;

import com.allevan.base.GOinEvent;

/**
 * Whether the buddy finder sends the own position; off at start. Each change fires eventChanged
 * with the new value as its tag.
 */
public class BuddyFinderSettings
{
	private static BuddyFinderSettings instance = new BuddyFinderSettings();
	private GOinEvent eventChanged = new GOinEvent();
	private boolean on = false;

	public static BuddyFinderSettings getInstance()
	{
		return instance;
	}

	public GOinEvent getEventChanged()
	{
		return eventChanged;
	}

	public boolean isOn()
	{
		return on;
	}

	public void setOn(boolean on)
	{
		this.on = on;
		eventChanged.fireEvent(this, on);
	}
}
