package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.AppLockController;

/**
 * A family of checks that share a block of error codes: the check's own code, then one code per
 * constant of its violation enum (code + 1 + ordinal).
 */
public abstract class PolicyCheck {
	private final int code;
	private final Class<? extends Enum<?>> violations;

	protected PolicyCheck(int code, Class<? extends Enum<?>> violations) {
		this.code = code;
		this.violations = violations;
	}

	public int getCode() {
		return code;
	}

	protected int codeFor(Enum<?> violation) {
		return code + 1 + violation.ordinal();
	}

	/** The violation constant of an error code of this check, or null for a code outside its block. */
	protected Enum<?> violationFor(int errorCode) {
		Enum<?>[] constants = violations.getEnumConstants();
		int index = errorCode - code - 1;
		return index >= 0 && index < constants.length ? constants[index] : null;
	}

	public boolean owns(int errorCode) {
		return errorCode == code || violationFor(errorCode) != null;
	}

	/** Adds an error code for each failed check; the default check has nothing to look at. */
	public void checkPolicies(Context context) {
	}

	public abstract void applyViolation(AppLockController controller, CheckContext context);

	public void handle(AppLockController controller, CheckContext context) {
		applyViolation(controller, context);
	}
}
