package com.pelvaro.mdx.managers;

/** The long slots (times and periods in milliseconds) of AppStateManager; a constant's ordinal is its slot. */
public enum LongSetting {
	quitTime,
	lastUserInteraction,
	inactivityPeriod,
	policyTime,
	lastOnPause,
	upgradeAvailableTime,
	lastActivePollTime,
	firstAppLaunchOFDayTime,
	lastLogonTime,
	containerSelfDestructPeriod;
}
