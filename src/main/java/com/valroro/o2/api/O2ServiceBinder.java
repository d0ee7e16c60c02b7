package com.valroro.o2.api;

import android.os.Binder;

/**
 * The binder that O2Service hands to every client; it holds the service it was made for.
 */
public class O2ServiceBinder extends Binder {
	private final O2Service service;

	public O2ServiceBinder(O2Service service) {
		this.service = service;
	}

	public O2Service getService() {
		return service;
	}
}
