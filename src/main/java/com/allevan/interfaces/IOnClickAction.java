package com.allevan.interfaces;

//------------------------------------------------
//File		: IOnClickAction.java
//Description	: Callback Interface for on Click-Events on (color) Buttons 
//------------------------------------------------

public interface IOnClickAction {
	/**
	 * Code and param together describe the action a button click triggers.
	 */
	public String getActionCode();
	public String getActionParam();
}
