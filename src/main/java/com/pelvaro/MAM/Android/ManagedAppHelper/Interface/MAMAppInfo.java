package com.pelvaro.MAM.Android.ManagedAppHelper.Interface;

/**
 * The values of the app-info bundle that the management agent sends (Serializable enums in the
 * bundle), and the names of the dictionaries the agent manages.
 */
public final class MAMAppInfo {
	/** Dictionaries whose values the agent encrypts with the app's half key. */
	public static final String[] dictionaries = {"MDXUserDictionary", "MDXAppDictionary"};

	private MAMAppInfo() {
	}

	/** The app's state at the agent; stored by ordinal. */
	public enum AppState {
		Unknown,
		Enabled,
		NotFound,
		Disabled,
		ServicesDisabled;

		public static AppState fromInt(int value) {
			AppState[] values = values();
			return value >= 0 && value < values.length ? values[value] : Unknown;
		}
	}

	/** Whether the device is inside the company network. */
	public enum NetworkLocation {
		Unknown,
		Inside,
		Outside;
	}

	/** A lock or wipe command from the agent. */
	public enum DeviceState {
		UNKNOWN,
		NORMAL,
		LOCK,
		WIPE;
	}

	public enum SubscriptionState {
		SUBSCRIBED,
		AVAILABLE,
		NOT_AVAILABLE;
	}

	/** Outcome of a logon at the agent. */
	public enum AuthResult {
		SUCCESSFUL,
		CANCELLED,
		CREDENTIAL_ERROR,
		APPLICATION_INVALID,
		STOREFRONT_ERROR,
		GATEWAY_ERROR,
		NETWORK_LOCATION_ERROR,
		NETWORK_UNAVAILABLE,
		NETWORK_UNREACHABLE,
		NOT_AUTHENTICATED,
		PROFILE_MISSING,
		PROFILE_INVALID;
	}
}
