package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.AppLockController;

import java.util.Arrays;
import java.util.List;

/** The checks that own blocks of error codes, and the generic one for the rest. */
public final class PolicyChecks {
	static final DevicePolicyCheck DEVICE = new DevicePolicyCheck(1000);
	static final ResourceRefreshCheck RESOURCE_REFRESH = new ResourceRefreshCheck(2000);
	private static final PolicyCheck GENERIC = new PolicyCheck(0, RefreshResultCode.class) {
		@Override
		public boolean owns(int errorCode) {
			return false;
		}

		@Override
		public void applyViolation(AppLockController controller, CheckContext context) {
			context.handle(controller);
		}
	};

	private PolicyChecks() {
	}

	static List<PolicyCheck> all() {
		return Arrays.<PolicyCheck>asList(DEVICE, RESOURCE_REFRESH, LockChecks.AGENT, LockChecks.SESSION, LockChecks.LOGON_WARNING,
				LockChecks.DEVICE_LOCK, LockChecks.STORAGE, LockChecks.WIPE, LockChecks.VERSION);
	}

	static PolicyCheck generic() {
		return GENERIC;
	}

	public static void runAll(Context context) {
		for (PolicyCheck check : all()) {
			check.checkPolicies(context);
		}
	}
}
