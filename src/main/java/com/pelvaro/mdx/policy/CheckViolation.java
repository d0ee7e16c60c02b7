package com.pelvaro.mdx.policy;

/** The device checks a DevicePolicyCheck can fail; the order sets their error codes. */
public enum CheckViolation {
	Rooted,
	NotEncrypted,
	EncryptionNotSupportedHoneycomb,
	WifiRequired,
	InternalRequired,
	UnauthorizedWifi,
	WifiNotWhiteListed,
	NoPassword,
	PasswordNotSupportedJellybean,
	NoPattern;
}
