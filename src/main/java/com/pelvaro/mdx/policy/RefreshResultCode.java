package com.pelvaro.mdx.policy;

/** Result of a resource refresh; its ordinal is the sub code of a resource-refresh error. */
public enum RefreshResultCode {
	NoError,
	LogonToRefreshResource,
	InvalidError;

	public static RefreshResultCode fromCode(int code) {
		RefreshResultCode[] values = values();
		return code >= 0 && code < values.length ? values[code] : InvalidError;
	}
}
