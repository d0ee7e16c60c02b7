/*
 * Runs the client's processState on its own thread every intervalMs (500 by default) until a
 * SessionEndedException, an interrupt, or a RuntimeException, which is logged, ends the loop.
 */
package com.quamevio.insession;

import com.quamevio.support.TraceLog;

class PollingTimer extends Thread {
	private int intervalMs = 500;
	private GoToClient client;

	public PollingTimer(GoToClient client) {
		super("GoToClientTimer");
		this.client = client;
	}

	/**
	 * Takes effect from the next sleep.
	 */
	public void setInterval(int interval) {
		this.intervalMs = interval;
	}

	@Override
	public void run() {
		while (true) {
			try {
				client.processState();
			} catch (SessionEndedException see) {
				break;
			} catch (RuntimeException e) {
				TraceLog.logException(e);
				return;
			}
			try {
				Thread.sleep(intervalMs);
			} catch (InterruptedException ie) {
				break;
			}
		}
	}
}
