/*
 * Declares sixteen state flags with no fields or methods; ordinals follow declaration order, so
 * reordering changes them.
 */
package com.pelvaro.mdx.managers;

public enum ManagerStateFlag {
	HooksInstalled, HaveRequiredKeys, 
	LockActive, LockedNetworkLogonRequired,
	LogonAuthAttempt, LogonUpgradeAttempt, LogonWarningShown, SecureBrowseStarted, SecureBrowseStarting,
	CookieExpired, TunnelFailedAck, VpnRequired, VpnStart, SharedDeviceMode, BlockDNSFromUnmanagedAppInFullVPN, ResourceEnumerated;
	
}
