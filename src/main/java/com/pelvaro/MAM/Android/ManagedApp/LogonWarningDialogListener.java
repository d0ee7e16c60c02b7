/*
 * On click, marks the logon warning as shown before dismissing the dialog and starting the host's
 * logon flow, so the flow already sees the flag set.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagerStateFlag;

class LogonWarningDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController host;
	
	LogonWarningDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		AppStateManager.setBoolean(ManagerStateFlag.LogonWarningShown, true);
		host.dismissAlertDialog();
		host.startLogonFlow();
	}

}
