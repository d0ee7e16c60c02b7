package com.pelvaro.mdx.policy;

import com.pelvaro.mdx.managers.PolicyManager;

/** Error codes raised from the agent's app, device and subscription state. */
public class PolicySettings {
	public final int servicesFlag = PolicyManager.Codes.SERVICES_DISABLED;
	public final int notFoundFlag = PolicyManager.Codes.APP_NOT_FOUND;
	public final int disabledFlag = PolicyManager.Codes.APP_DISABLED;
	public final int lockFlag = PolicyManager.Codes.DEVICE_LOCK;
	public final int wipeFlag = PolicyManager.Codes.DEVICE_WIPE;
	public final int subscriptionFlag = PolicyManager.Codes.NOT_SUBSCRIBED;
}
