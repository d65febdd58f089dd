/*
 * Keeps recent log entries in memory as an ILog handler. Constructing one registers it with
 * GOinLog, so GOinLog.d calls land here. Each d or e call records the tag, text, type "D" or "E"
 * and a TimeUtils timestamp, but only while recording is on. The exception variants append the
 * error message after two spaces.
 */
package com.allevan.log;

import com.allevan.interfaces.ILog;
import com.allevan.utils.TimeUtils;

import java.util.ArrayList;

public class LogBuffer implements ILog {

	private static LogBuffer instance;

	public static LogBuffer getInstance() {
		if (instance == null) {
			instance = new LogBuffer();
		}

		return instance;
	}
	
	public static class LogEntry extends Object {
		public String timeStamp;
		public String tag;
		public String text;
		public String type;
	}
	
	
	/**
	 * The list is trimmed before each add, while it holds more than this many entries, so it can
	 * reach maxSize + 1: at 101 entries one is removed, then one is added.
	 */
	private int maxSize = 100;
	private boolean recordOn;
	private ArrayList<LogEntry> logEntries;
	
	public LogBuffer() {
		logEntries = new ArrayList<LogEntry>();
		recordOn = true;
		GOinLog.register(this);
	}

	/**
	 * Returns the newest maxSize entries as a new array, oldest first.
	 */
	public synchronized LogEntry[] getEntries(int maxSize) {

		// A request at least as large as the list returns a copy of all entries. Otherwise the
		// last maxSize entries are copied; for example, 101 entries and maxSize 10 give indices 91
		// to 100. A negative count makes subList throw.
		LogEntry[] objs = new LogEntry[logEntries.size()];
		if (maxSize >= logEntries.size()) {
			objs = logEntries.toArray(objs);
		} else {
			objs = logEntries.subList(logEntries.size() - maxSize, logEntries.size()).toArray(new LogEntry[maxSize]);
		}
		return objs;
	}

	public synchronized boolean isRecordOn() {
		return recordOn;
	}

	public synchronized int d(String tag, String msg) {
		if (recordOn) {
			while (logEntries.size() > maxSize) {
				logEntries.remove(0);
			}
			LogEntry logEntry = new LogEntry();
			logEntry.tag = tag;
			logEntry.text = msg;
			logEntry.type = "D";
			logEntry.timeStamp = TimeUtils.getTimeNow();
			logEntries.add(logEntry);
			return 0;
		}

		return 0;
	}

	public synchronized int d(String tag, String msg, Exception err) {

		if (recordOn) {
			while (logEntries.size() > maxSize) {
				logEntries.remove(0);
			}
			LogEntry logEntry = new LogEntry();
			logEntry.tag = tag;
			logEntry.text = msg;
			// A null err leaves the text as is; an exception with a null message appends "  null".
			if (err != null) {
				logEntry.text += "  " + err.getMessage();
			}

			logEntry.type = "D";
			logEntry.timeStamp = TimeUtils.getTimeNow();
			logEntries.add(logEntry);
			return 0;
		}

		return 0;
	}

	public synchronized int e(String tag, String msg) {
		if (recordOn) {
			while (logEntries.size() > maxSize) {
				logEntries.remove(0);
			}
			LogEntry logEntry = new LogEntry();
			logEntry.tag = tag;
			logEntry.text = msg;
			logEntry.type = "E";
			logEntry.timeStamp = TimeUtils.getTimeNow();
			logEntries.add(logEntry);
			return 0;
		}

		return 0;
	}

	public synchronized int e(String tag, String msg, Exception err) {
		if (recordOn) {
			while (logEntries.size() > maxSize) {
				logEntries.remove(0);
			}
			LogEntry logEntry = new LogEntry();
			logEntry.tag = tag;
			logEntry.text = msg;
			if (err != null) {
				logEntry.text += "  " + err.getMessage();
			}

			logEntry.type = "E";
			logEntry.timeStamp = TimeUtils.getTimeNow();
			logEntries.add(logEntry);
			return 0;
		}

		return 0;
	}

	/**
	 * Empties the buffer but leaves the recording switch unchanged.
	 */
	public synchronized void clear() {
		logEntries.clear();
	}

	public synchronized void setRecord(boolean value) {
		this.recordOn = value;
	}
	
	

}
