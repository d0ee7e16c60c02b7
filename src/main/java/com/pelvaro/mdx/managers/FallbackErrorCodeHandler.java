package com.pelvaro.mdx.managers;

import java.util.LinkedHashSet;

/** Error codes kept in this process when the native MDX library is not there. setErrorCodes replaces the set. */
class FallbackErrorCodeHandler implements ErrorCodeHandler {
	private final LinkedHashSet<Integer> codes = new LinkedHashSet<Integer>();

	@Override
	public synchronized void setErrorCodes(int[] errors) {
		codes.clear();
		for (int e : errors) {
			codes.add(e);
		}
	}

	@Override
	public synchronized boolean hasErrorCode(int id) {
		return codes.contains(id);
	}

	@Override
	public synchronized void clearErrorCodes() {
		codes.clear();
	}

	@Override
	public synchronized void addErrorCode(int errorCode) {
		codes.add(errorCode);
	}

	@Override
	public synchronized void removeErrorCode(int errorCode) {
		codes.remove(errorCode);
	}

	@Override
	public synchronized int[] getErrorCodes() {
		int[] result = new int[codes.size()];
		int i = 0;
		for (int c : codes) {
			result[i++] = c;
		}
		return result;
	}
}
