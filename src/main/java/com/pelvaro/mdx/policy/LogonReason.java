package com.pelvaro.mdx.policy;

/** The reasons handed to the agent's logon: online, offline and authentication, and the refresh states. */
public class LogonReason {
	public RefreshState onlineReason = RefreshState.NoReason;
	public RefreshState offlineReason = RefreshState.NoReason;
	public RefreshState authReason = RefreshState.NoReason;
	public RefreshState currentState = RefreshState.NoReason;
	public RefreshState targetState = RefreshState.NoReason;
}
