package com.pelvaro.mdx.policy;

import android.os.Bundle;

/** Puts a policy request into the extras of a logon request. */
public final class RequestBuilder {
	private RequestBuilder() {
	}

	public static Bundle build(PolicyRequest request) {
		LogonReason reason = new LogonReason();
		reason.onlineReason = request.refreshState;
		reason.offlineReason = request.fallbackState;
		Bundle bundle = new Bundle();
		bundle.putString("LogonReason", Globals.describe(reason));
		bundle.putString("RefreshState", request.refreshState.name());
		bundle.putString("FallbackState", request.fallbackState.name());
		return bundle;
	}
}
