package com.pelvaro.mdx.policy;

/** A request for a policy refresh: the state asked for, and the one to fall back to. */
public class PolicyRequest {
	public RefreshState refreshState = RefreshState.NoReason;
	public RefreshState fallbackState = RefreshState.NoReason;
}
