/*
 * Polls the server pipe "Config" without end, pausing one second after an empty read, and stores
 * each "key=value" line in ServerPipeConfig.
 */
package com.allevan.log;

public class ServerLogConfigWatcher implements Runnable {

	ReadFromServerPipe readPipe = null;
	ServerPipeConfig config = ServerPipeConfig.getInstance();

	public ServerLogConfigWatcher() {
		readPipe = new ReadFromServerPipe();
	}

	public void run() {
		PipeLine[] result;
		for (;;) {
			result = readPipe.receive("Config");

			if (result.length == 0) {
				try {
					Thread.sleep(1000);
				} catch (Exception err) {
				}
			} else {
				for (PipeLine pl : result) {
					// Only lines with exactly one "=" and a non-empty value are stored: "a=b=c"
					// splits into three parts, and "a=" splits into one.
					String[] s = pl.text.split("=");
					if (s.length == 2) {
						config.put(s[0], s[1]);
					}
				}
			}
		}
	}
}
