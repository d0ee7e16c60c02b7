package com.pelvaro.mdx.policy;

/** Why a logon or policy refresh is asked for. */
public enum RefreshState {
	NoReason,
	UserRequested,
	ResourceRefreshRequested,
	AuthChallengeRequested,
	PolicyRefreshRequested;
}
