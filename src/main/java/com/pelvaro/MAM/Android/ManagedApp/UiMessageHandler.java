/*
 * Turns policy warning messages into error codes, then calls CtxAppLocked.launchFromBackground and
 * saves the process state. It reads the application, the scheduler and the context from
 * PolicyWarningScheduler and drops the message if any of them is null. It acts only while
 * shouldSkipResume is true and the code is known.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

// Handles policy warning messages on the UI thread
final class UiMessageHandler extends Handler
{
	@Override
	public void handleMessage(final Message msg)
	{
		final CtxManagedApplication app = PolicyWarningScheduler.applicationRef.get();
		final PolicyWarningScheduler warningScheduler = PolicyWarningScheduler.instance.get();
		final Context context = PolicyWarningScheduler.contextRef.get();

		if (app == null || warningScheduler == null || context == null)
		{
			return;
		}

		CtxManagedApplication.helper.reloadProcessState(context);

		MessageCode messageCode = MessageCode.fromCode(msg.what);
		if (CtxManagedApplication.helper.shouldSkipResume() && messageCode != null)
		{
			switch (messageCode)
			{
				case MSG_LOGON_WARNING:
					ErrorCodeManager.addErrorCode(PolicyManager.logonErrors().logonWarning);
					break;

				case MSG_UPGRADE_WARNING:
					if (!PolicyManager.getBooleanPolicy("DisableRequiredUpgrade"))
					{
						ErrorCodeManager.addErrorCode(PolicyManager.upgradeErrors().upgradeRequired);
					}
					break;

				// Max offline replaces the logon warning, unless MamProviderClient reports an MDM
				// type, in which case nothing changes.
				case MSG_MAX_OFFLINE:
					if (!MamProviderClient.isMdmType())
					{
						ErrorCodeManager.removeErrorCode(PolicyManager.logonErrors().logonWarning);
						ErrorCodeManager.addErrorCode(PolicyManager.offlineErrors().maxOffline);
					}
					break;
				// MSG_UPGRADE_AVAILABLE_WARNING has no case of its own and is logged here.
				default:
					// Log any message code that has no handler
					CtxLog.Critical("MDX-Application", "Unknown message code, " + msg.what + ", is passed to UI handler.");
					break;
			}

			// Runs after every known code, including one whose case added nothing, such as an
			// upgrade warning while DisableRequiredUpgrade is on.
			CtxAppLocked.launchFromBackground(context);

			ManagedAppHelper.processState.saveState(context);
		}
	}
}
