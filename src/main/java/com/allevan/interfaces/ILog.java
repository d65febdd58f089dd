/*
 * Logging abstraction with debug and error methods, each optionally taking an exception; every
 * method returns an int.
 */
package com.allevan.interfaces;

//------------------------------------------------
//File		: ILog.java
//Description	: replacement for log
//------------------------------------------------
public interface ILog {
	  public int d(String tag, String msg);
	  public int d(String tag, String msg, Exception err);
	  public int e(String tag, String msg);
	  public int e(String tag, String msg, Exception err);
}
