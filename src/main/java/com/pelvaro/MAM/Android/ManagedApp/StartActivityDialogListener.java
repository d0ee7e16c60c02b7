/*
 * On click, dismisses the dialog and starts the stored intent from the locked activity with
 * request code 0, then sets that activity's result to cancelled.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class StartActivityDialogListener implements DialogInterface.OnClickListener 
{
	final AppLockController	host;
	final Intent intent;
	
	StartActivityDialogListener(AppLockController appLockController, Intent intent) 
	{
		host = appLockController;
		this.intent = intent;
	}
	
    public void onClick(DialogInterface dialog, int whichButton) 
    {
    	host.dismissAlertDialog();
        host.lockedApp.startActivityForResult(intent, 0);
        host.lockedApp.setResult(Activity.RESULT_CANCELED);
    }

}
