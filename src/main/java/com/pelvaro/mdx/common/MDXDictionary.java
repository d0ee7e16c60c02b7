package com.pelvaro.mdx.common;

import android.os.Bundle;

/**
 * A named dictionary of values shared through the management agent. sequence is the version the
 * agent has; a save sends it and moves it on, so an out-of-date copy is not written over a newer one.
 */
public class MDXDictionary {
	public String name;
	public Bundle bundle;
	public long sequence;

	public MDXDictionary(String name, Bundle bundle, long sequence) {
		this.name = name;
		this.bundle = bundle;
		this.sequence = sequence;
	}

	public MDXDictionary(String name) {
		this(name, new Bundle(), 0);
	}
}
