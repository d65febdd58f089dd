/*
 * Polls the server pipe "Cmd" without end and waits one second after an empty read. Each returned
 * line is taken as a command. Only RESET_WRITE_PIPE, matched ignoring case, has an effect: it
 * clears the entries queued in WriteToServerPipe.
 */
package com.allevan.log;

public class ServerLogCmdWatcher implements Runnable {

	ReadFromServerPipe readPipe = null;
	ServerPipeConfig config = ServerPipeConfig.getInstance();

	public ServerLogCmdWatcher() {
		readPipe = new ReadFromServerPipe();
	}

	private void execute(String cmdString) {
		if (cmdString.equalsIgnoreCase("RESET_WRITE_PIPE")) {
			WriteToServerPipe.getInstance().clear();
		}
	}

	/**
	 * Never returns, so it must run on its own thread.
	 */
	public void run() {
		PipeLine[] result;
		for (;;) {
			result = readPipe.receive("Cmd");

			if (result.length == 0) {
				try {
					Thread.sleep(1000);
				} catch (Exception err) {
				}
			} else {
				for (int i = 0; i < result.length; i++) {
					execute(result[i].text);
				}
			}
		}
	}
}
