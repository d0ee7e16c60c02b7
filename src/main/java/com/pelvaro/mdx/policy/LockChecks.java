package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.AppLockController;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyAlertDialog;
import com.pelvaro.mdx.managers.PolicyManager.Codes;

/**
 * The checks that own the lock codes the agent and the layer raise (PolicyManager.Codes): the agent,
 * the session (a logon through the agent), the offline period's warning, the agent's lock, encrypted
 * storage, the wipe and logout, and the version.
 * Each hands the lock screen (AppLockController) what it provides for its codes: a logon reason, or
 * a dialog with the controller's listener for it.
 */
final class LockChecks {
	private LockChecks() {
	}

	/** A check that owns a list of codes rather than a block. */
	abstract static class CodeCheck extends PolicyCheck {
		private final int[] codes;

		CodeCheck(int... codes) {
			super(codes[0], RefreshResultCode.class);
			this.codes = codes;
		}

		@Override
		public boolean owns(int errorCode) {
			for (int code : codes) {
				if (code == errorCode) {
					return true;
				}
			}
			return false;
		}
	}

	/** The management agent is missing; an app that it does not manage runs without it (or an old one). */
	static final PolicyCheck AGENT = new CodeCheck(Codes.PROVIDER_MISSING) {
		@Override
		public void checkPolicies(Context context) {
			if (AppStateManager.getManagementState() == ManagementState.Unmanaged) {
				ErrorCodeManager.removeErrorCode(Codes.PROVIDER_MISSING);
				ErrorCodeManager.removeErrorCode(Codes.LEGACY_VERSION);
			}
		}

		@Override
		public void applyViolation(AppLockController controller, CheckContext context) {
			controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, RHelper.CITRIX_MAM_ReceiverNotInstalledAlertMsg(),
					RHelper.CITRIX_MAM_AlertButtonRETRY(), controller.retryListener,
					RHelper.CITRIX_MAM_AlertButtonQUIT(), controller.cancelListener);
		}
	};

	/** The session: a logon through the agent, online, or offline for an inactivity lock. */
	static final PolicyCheck SESSION = new CodeCheck(Codes.AUTHENTICATION_REQUIRED, Codes.AUTH_CHALLENGE_REQUIRED,
			Codes.SECURITY_GROUP, Codes.KEYS_MISSING, Codes.INACTIVITY_LOCK, Codes.NETWORK_LOGON_REQUIRED,
			Codes.MAX_OFFLINE_EXCEEDED) {
		@Override
		public void applyViolation(AppLockController controller, CheckContext context) {
			LogonReason reason = new LogonReason();
			switch (context.getErrorCode()) {
				case Codes.INACTIVITY_LOCK:
					reason.offlineReason = RefreshState.UserRequested;
					break;
				case Codes.AUTH_CHALLENGE_REQUIRED:
					reason.onlineReason = RefreshState.AuthChallengeRequested;
					reason.authReason = RefreshState.AuthChallengeRequested;
					break;
				default:
					reason.onlineReason = RefreshState.PolicyRefreshRequested;
					break;
			}
			controller.logonReason = reason;
		}
	};

	/**
	 * The offline period ends soon (UiMessageHandler's warnings): the user logs on through the agent
	 * now (the logon-warning listener), or later, until the period's end locks the app.
	 */
	static final PolicyCheck LOGON_WARNING = new CodeCheck(Codes.LOGON_WARNING) {
		@Override
		public void applyViolation(AppLockController controller, CheckContext context) {
			controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, RHelper.CITRIX_MAM_OfflineLeaseWarningAlertMsg(),
					RHelper.CITRIX_MAM_AlertButtonLOGON(), controller.contactListener,
					RHelper.CITRIX_MAM_AlertButtonLATER(), controller.updateListener);
		}
	};

	/** The agent's lock command (its DeviceState LOCK): the app stays locked; the user can only quit. */
	static final PolicyCheck DEVICE_LOCK = new CodeCheck(Codes.DEVICE_LOCK) {
		@Override
		public void applyViolation(AppLockController controller, CheckContext context) {
			controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, RHelper.CITRIX_MAM_GlobalLockAlertMsg(),
					RHelper.CITRIX_MAM_AlertButtonQUIT(), controller.cancelListener, 0, null);
		}
	};

	/** Encrypted storage could not be turned on. */
	static final PolicyCheck STORAGE = new CodeCheck(Codes.HOOKS_MISSING) {
		@Override
		public void applyViolation(AppLockController controller, CheckContext context) {
			controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, RHelper.CITRIX_MAM_EncryptionInitFailedErrorMsg(),
					RHelper.CITRIX_MAM_AlertButtonQUIT(), controller.cancelListener, 0, null);
		}
	};

	/**
	 * A wipe ordered (the app's data is wiped and the app quits), data already wiped (the app starts
	 * afresh), or a logout (the app starts afresh for a new logon).
	 */
	static final PolicyCheck WIPE = new CodeCheck(Codes.DEVICE_WIPE, Codes.APP_WIPE, Codes.DATA_WIPED, Codes.LOGOUT) {
		@Override
		public void applyViolation(AppLockController controller, CheckContext context) {
			switch (context.getErrorCode()) {
				case Codes.DATA_WIPED:
					controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, RHelper.CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg(),
							RHelper.CITRIX_MAM_AlertButtonOK(), controller.wipeListener, 0, null);
					break;
				case Codes.LOGOUT:
					controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, RHelper.CITRIX_MAM_LogonRequiredAlertMsg(),
							RHelper.CITRIX_MAM_AlertButtonLOGON(), controller.storeListener, 0, null);
					break;
				default:
					controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, RHelper.CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg(),
							RHelper.CITRIX_MAM_AlertButtonOK(), controller.offlineListener, 0, null);
					break;
			}
		}
	};

	/** The agent's version is too old for this app. */
	static final PolicyCheck VERSION = new CodeCheck(Codes.LEGACY_VERSION, Codes.PROVIDER_UPGRADE_REQUIRED) {
		@Override
		public void applyViolation(AppLockController controller, CheckContext context) {
			controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, RHelper.CITRIX_MAM_WORXHOME_UPDATE_REQUIRED(),
					RHelper.CITRIX_MAM_AlertButtonQUIT(), controller.cancelListener, 0, null);
		}
	};
}
