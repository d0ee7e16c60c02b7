package com.pelvaro.PAC;

/** One FindProxyForURL question to the PAC script, and its answer once the script has given it. */
class PacRequest {
	final PacProcessor processor;
	final String url;
	final String host;
	String result;
	boolean done;

	PacRequest(PacProcessor processor, String url, String host) {
		this.processor = processor;
		this.url = url;
		this.host = host;
	}

	/** Records the answer and wakes the thread waiting for it. */
	synchronized void complete(String answer) {
		result = answer;
		done = true;
		notifyAll();
	}
}
