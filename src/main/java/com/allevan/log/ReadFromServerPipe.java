/*
 * Fetches the lines of a named server pipe, creating a new PipeWebService for each call and
 * returning whatever its get returns.
 */
package com.allevan.log;

import com.allevan.webservices.PipeWebService;

public class ReadFromServerPipe {

	PipeWebService pipeWebService = null;

	public synchronized PipeLine[] receive(String pipeName) {

		PipeLine[] result = new PipeLine[0];
		PipeWebService pipeWebService = new PipeWebService();

		if (pipeWebService != null) {

			result = pipeWebService.get(pipeName);

		}
		return result;
	}

}
