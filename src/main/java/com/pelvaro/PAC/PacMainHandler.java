package com.pelvaro.PAC;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the PAC script questions on the main thread, where the script's WebView lives. */
class PacMainHandler extends Handler {
	private final PacProcessor processor;

	PacMainHandler(PacProcessor processor, Looper looper) {
		super(looper);
		this.processor = processor;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof PacRequest) {
			processor.execute((PacRequest) msg.obj);
		}
	}
}
