/*
 * On click, dismisses the dialog, resets process state, finishes the locked activity and then
 * relaunches the locked app through AppLauncher.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

class LogoutDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController host;
	
	LogoutDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		host.dismissAlertDialog();
    	ManagedAppHelper.processState.reset();
    	host.finishLockedActivity();
    	AppLauncher.launch(host.lockedApp);
	}

}
