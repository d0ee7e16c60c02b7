package com.pelvaro.mdx.managers;

/**
 * How the app is managed. Stored by ordinal (AppStateManager's int slot and the "1" preference),
 * so fromInt maps an ordinal back; an unknown value is Unmanaged.
 */
public enum ManagementState {
	Unmanaged,
	Managed,
	Contained,
	WorxDemo,
	Unregistered,
	OptedOut,
	Transition;

	public static ManagementState fromInt(int value) {
		ManagementState[] states = values();
		if (value < 0 || value >= states.length) {
			return Unmanaged;
		}
		return states[value];
	}
}
