/*
 * Passes each static d call on to every registered ILog handler, in registration order. The
 * singleton is made lazily by whichever static method runs first. register skips an object already
 * in the list (compared with equals) and returns true either way.
 */
package com.allevan.log;

import com.allevan.interfaces.ILog;

import java.util.ArrayList;

public class GOinLog {

	private static GOinLog instance = null;

	private ArrayList<ILog> handler;

	private GOinLog() {
		handler = new ArrayList<ILog>();
	}

	public static boolean register(ILog value) {
		if (instance == null) {
			instance = new GOinLog();
		}
		if (!instance.handler.contains(value)) {

			instance.handler.add(value);

		}

		return true;
	}

	private int Execute(String tag, String msg) {

		for (int i = 0; i < handler.size(); i++) {

			handler.get(i).d(tag, msg);
		}
		return 0;
	}

	private int ExecuteE(String tag, String msg, Exception err) {

		for (int i = 0; i < handler.size(); i++) {

			handler.get(i).d(tag, msg, err);
		}
		return 0;
	}

	/**
	 * Returns 0 whatever the handlers do; with no handlers registered the call does nothing.
	 */
	public static int d(String tag, String msg) {

		if (instance == null) {
			instance = new GOinLog();
		}

		return instance.Execute(tag, msg);
	}

	/**
	 * Hands the exception on to each handler's three-argument d.
	 */
	public static int d(String tag, String msg, Exception err) {

		if (instance == null) {
			instance = new GOinLog();
		}

		return instance.ExecuteE(tag, msg, err);
	}

}
