/*
 * On click, dismisses the dialog, replaces error codes with the tunnel and then the gateway error
 * sets, clears the tunnel-failure acknowledgement, marks the logon warning as shown and starts the
 * host's logon flow.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;

class TunnelFailedDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController	host;
	
	TunnelFailedDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
		host.dismissAlertDialog();
		
		PolicyManager mgr = PolicyManager.getInstance();

		ErrorCodeManager.replaceErrorCodes(mgr.tunnelErrors.getCodes());
		ErrorCodeManager.replaceErrorCodes(mgr.gatewayErrors.getCodes());

		// Both flags are written before startLogonFlow so the flow reads the updated values.
		AppStateManager.setBoolean(ManagerStateFlag.TunnelFailedAck, false);
		AppStateManager.setBoolean(ManagerStateFlag.LogonWarningShown, true);
		host.startLogonFlow();
	}

}
