package com.pelvaro.PAC;

import android.webkit.ValueCallback;

/** Takes the script's answer (a JSON string such as "PROXY p:8080; DIRECT") into the request. */
class PacResultCallback implements ValueCallback<String> {
	private final PacRequest request;

	PacResultCallback(PacRequest request) {
		this.request = request;
	}

	@Override
	public void onReceiveValue(String value) {
		String answer = value;
		if (answer != null && answer.length() >= 2 && answer.startsWith("\"") && answer.endsWith("\"")) {
			answer = answer.substring(1, answer.length() - 1);
		}
		if ("null".equals(answer)) {
			answer = null;
		}
		request.complete(answer);
	}
}
