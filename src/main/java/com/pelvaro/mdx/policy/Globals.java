package com.pelvaro.mdx.policy;

/** Text forms of policy-layer values, as sent to the agent and written to the logon log. */
public final class Globals {
	private Globals() {
	}

	/** "online=X;offline=Y;auth=Z" for a logon reason. */
	public static String describe(LogonReason reason) {
		if (reason == null) {
			return "";
		}
		return "online=" + reason.onlineReason + ";offline=" + reason.offlineReason + ";auth=" + reason.authReason;
	}
}
