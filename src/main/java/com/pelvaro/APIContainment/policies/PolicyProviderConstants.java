package com.pelvaro.APIContainment.policies;

/** Values of the containment policies, and the shortest times between two containment toasts. */
public class PolicyProviderConstants {
	/** Milliseconds between two generic "blocked" toasts. */
	public static final long MIN_TIME_FOR_GENERIC_TOAST = 3000;
	/** Milliseconds between two toasts for the same feature. */
	public static final long MIN_TIME_FOR_FEATURE_TOAST = 5000;

	/** CutAndCopy and Paste. */
	public enum ClipboardPolicyValues {
		UNRESTRICTED, RESTRICTED, BLOCKED
	}

	/** DocumentExchange (outbound open-in). */
	public enum OpenInPolicyValues {
		UNRESTRICTED, RESTRICTED, BLOCKED
	}

	/** InboundDocumentExchange. */
	public enum InboundOpenInPolicyValues {
		UNRESTRICTED, RESTRICTED, BLOCKED
	}
}
