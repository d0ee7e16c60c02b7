/*
 * On click, resets QueryProcessor before dismissing the dialog, then re-runs policy error handling
 * for the locked app so it starts from a reset query state.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.query.QueryProcessor;

class RetryDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController host;
	
	RetryDialogListener(AppLockController appLockController) 
	{
		this.host = appLockController;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		QueryProcessor.reset();
		host.dismissAlertDialog();
		host.handlePolicyError(CtxManagedApplication.helper.getPolicies(host.lockedApp));
	}

}
