package com.allevan.interfaces;

//------------------------------------------------
//File			: IText
//Description	: Interface to allow to set text from different objects
//------------------------------------------------
public interface IText {
	/**
	 * Text setter and getter pair, usable from unrelated object types.
	 */
	public void setText(String txt);
	public String getText();
}
