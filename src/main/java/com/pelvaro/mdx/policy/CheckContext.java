package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.AppLockController;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.managers.PolicyAlertDialog;

import java.util.List;

/**
 * The pending error that the lock screen handles next: the raised error code, an optional sub code,
 * and the check that owns the code (whose handler builds the dialog, intent or logon for it).
 */
public class CheckContext {
	public final PolicyCheck handler;
	private final int errorCode;
	private final int subCode;

	public CheckContext(PolicyCheck handler, int errorCode, int subCode) {
		this.handler = handler;
		this.errorCode = errorCode;
		this.subCode = subCode;
	}

	/** The first raised code, with the check that owns it; null when no code is raised. */
	public static CheckContext fromErrorCodes(Context context, List<Integer> codes) {
		if (codes == null || codes.isEmpty()) {
			return null;
		}
		int code = codes.get(0);
		for (PolicyCheck check : PolicyChecks.all()) {
			if (check.owns(code)) {
				return new CheckContext(check, code, 0);
			}
		}
		return new CheckContext(PolicyChecks.generic(), code, 0);
	}

	public int getCode() {
		return errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getSubCode() {
		return subCode;
	}

	/** The handling of a code that its check has no special case for. */
	public void handle(AppLockController controller) {
		handleDefault(controller);
	}

	/** Tells the user an unexpected error occurred; the only way on is to quit. */
	public void handleDefault(AppLockController controller) {
		controller.alertDialog = new PolicyAlertDialog(controller.lockedApp,
				RHelper.CITRIX_MAM_UNHANDLED_ERROR_CODE(),
				RHelper.CITRIX_MAM_AlertButtonQUIT(), controller.retryListener, 0, null);
	}
}
