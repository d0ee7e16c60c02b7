/*
 * On click, dismisses the dialog, records the quit time, calls processState.wipe for the locked
 * app and then disables the app through the quit provider, in that order.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.LongSetting;

class WipeDialogListener implements DialogInterface.OnClickListener
{
	final AppLockController	host;
	
	WipeDialogListener(AppLockController appLockController)
	{
		host = appLockController;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		host.dismissAlertDialog();
		AppStateManager.setLong(LongSetting.quitTime, System.currentTimeMillis());
		ManagedAppHelper.processState.wipe(host.lockedApp);
		CtxManagedApplication.helper.disableAppQuitProvider(host.lockedApp);
	}
}
