/*
 * On click, dismisses the dialog, records the SSID-mismatch error code, drops the host's dialog
 * reference and re-runs policy error handling for the locked app, which then sees that code.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;

class ClearSsidDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController	host;
	
	ClearSsidDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		host.dismissAlertDialog();
		ErrorCodeManager.addErrorCode(PolicyManager.getInstance().ssidErrors.ssidMismatch);
		// Cleared after dismissal so the host keeps no reference to the closed dialog.
		host.alertDialog = null;
		host.handlePolicyError(CtxManagedApplication.helper.getPolicies(host.lockedApp));
	}

}
