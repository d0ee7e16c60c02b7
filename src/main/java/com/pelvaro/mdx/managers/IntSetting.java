package com.pelvaro.mdx.managers;

/** The int slots of AppStateManager; a constant's ordinal is its slot. */
public enum IntSetting {
	managementState,
	appState,
	deviceState,
	subscriptionState,
	encryptionVersion,
	optInProfileId,
	loggingLevel,
	loggingLevelPolicy,
	loggingMode,
	loggingModePolicy,
	loggingMaxFileCount,
	loggingMaxFileCountPolicy,
	loggingMaxFileSize,
	loggingMaxFileSizePolicy,
	loggingDisabled,
	loggingDisabledPolicy;
}
