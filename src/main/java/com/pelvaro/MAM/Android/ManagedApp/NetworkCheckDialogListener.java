/*
 * On click, dismisses the dialog, sets the error codes to the two tunnel and two network errors,
 * then re-runs policy error handling for the locked app.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;

class NetworkCheckDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController host;
	
	NetworkCheckDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		host.dismissAlertDialog();
		PolicyManager mgr = PolicyManager.getInstance();
		// All four codes go in one setErrorCodes call, so they are in place before
		// handlePolicyError reads them.
		ErrorCodeManager.setErrorCodes(new int[] 
		{
			mgr.tunnelErrors.tunnelFailed, 
			mgr.tunnelErrors.tunnelUnavailable, 
			mgr.networkErrors.networkUnreachable, 
			mgr.networkErrors.networkUnavailable 
		});

		host.handlePolicyError(CtxManagedApplication.helper.getPolicies(host.lockedApp));
	}

}
