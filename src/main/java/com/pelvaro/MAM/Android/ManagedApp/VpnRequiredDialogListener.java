/*
 * On click, dismisses the dialog, replaces error codes with the tunnel error set, clears
 * TunnelFailedAck and sets LogonWarningShown and VpnRequired before starting the host's logon
 * flow.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;

class VpnRequiredDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController	host;
	
	VpnRequiredDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		host.dismissAlertDialog();
		
		ErrorCodeManager.replaceErrorCodes(PolicyManager.getInstance().tunnelErrors.getCodes());

		AppStateManager.setBoolean(ManagerStateFlag.TunnelFailedAck, false);
		AppStateManager.setBoolean(ManagerStateFlag.LogonWarningShown, true);
		// Unlike the tunnel-failed listener, this also sets VpnRequired and leaves gateway error
		// codes untouched.
		AppStateManager.setBoolean(ManagerStateFlag.VpnRequired, true);
		host.startLogonFlow();
		
	}

}
