/*
 * On click, dismisses the dialog, marks the locked app as not running in process state, stores the
 * current time as the quit time and then finishes the locked activity.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.LongSetting;

class QuitDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController host;
	
	 QuitDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}
	
	public  void onClick(DialogInterface dialog, int whichButton) 
    {
    	host.dismissAlertDialog();
    	ManagedAppHelper.processState.setRunning(host.lockedApp, false);
    	AppStateManager.setLong(LongSetting.quitTime, System.currentTimeMillis());
    	host.finishLockedActivity();        
    }

}
