package com.allevan.log;

import com.allevan.webservices.PipeWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues pipe lines for the server. They are sent oldest first by one background thread that a
 * send starts when there is none; stop ends it.
 */
public class WriteToServerPipe {

	private static WriteToServerPipe instance;
	private ArrayList<ServerLogEntry> logEntries;
	private SendToPipeThread sendThread;

	private WriteToServerPipe() {
	}

	public static WriteToServerPipe getInstance() {
		if (instance == null) {
			instance = new WriteToServerPipe();
		}
		return instance;
	}

	public static class ServerLogEntry extends Object {
		public String pipeName;
		public PipeLine[] lines;
	}

	/**
	 * Takes entries from the front of the shared list and pushes each with PipeWebService.put.
	 * Sleeps 200 ms whenever the list is empty, and ends when interrupted.
	 */
	private class SendToPipeThread extends Thread {
		
		private SendToPipeThread sendToPipethread;
		private PipeWebService pipeWebService = null;
		List<ServerLogEntry> sendEntries;

		public SendToPipeThread(List<ServerLogEntry> sendEntries) {
			pipeWebService = new PipeWebService();
			setName("ServerLogThread");
			// The same list that send() appends to, guarded by the same lock.
			this.sendEntries = sendEntries;
		}

		private void sendEntry(ServerLogEntry entry) {

			pipeWebService.put(entry.pipeName, entry.lines);
		}

		public void run() {
			while (!isInterrupted()) {

				ServerLogEntry entry = null;
				synchronized (WriteToServerPipe.this) {
					if (sendEntries.size() > 0) {
						entry = sendEntries.remove(0);
					}
				}
				if (entry != null) {
					sendEntry(entry);
				} else {
					try {
						Thread.sleep(200);
					} catch (Exception err) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Creates the list once, and a send thread when there is none (at first, or after stop).
	 */
	public synchronized void start() {
		if (sendThread == null) {
			if (logEntries == null) {
				logEntries = new ArrayList<ServerLogEntry>();
			}
			sendThread = new SendToPipeThread(logEntries);
			sendThread.start();
		}
	}

	public synchronized void stop() {
		if (sendThread != null) {
			sendThread.interrupt();
			sendThread = null;
		}
	}

	public synchronized void send(String pipeName, PipeLine line) {
		start();
		ServerLogEntry entry = new ServerLogEntry();
		// A single line is wrapped in a one-element array so both overloads queue the same entry
		// shape.
		PipeLine[] pls = { line };
		entry.lines = pls;
		entry.pipeName = pipeName;
		logEntries.add(entry);
	}

	public synchronized void send(String pipeName, PipeLine[] lines) {
		start();
		ServerLogEntry entry = new ServerLogEntry();
		entry.pipeName = pipeName;
		entry.lines = lines;
		logEntries.add(entry);
	}

	/**
	 * Drops entries the send thread has not yet taken. An entry already taken is still sent.
	 */
	public synchronized void clear() {
		if (logEntries != null) {
			logEntries.clear();
		}
	}

}
