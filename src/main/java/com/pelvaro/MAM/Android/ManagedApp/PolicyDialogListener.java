/*
 * On click, dismisses the dialog, removes just the policy refresh-failed error code and re-runs
 * policy error handling for the locked app with its current policies.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;

class PolicyDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController host;
	
	 PolicyDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		host.dismissAlertDialog();
		ErrorCodeManager.removeErrorCode(PolicyManager.getPolicyErrors().refreshFailed);
		host.handlePolicyError(CtxManagedApplication.helper.getPolicies(host.lockedApp));
	}
}
