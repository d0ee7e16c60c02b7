/*
 * Handles a dialog click by dismissing the owner's alert, resetting the shared process state,
 * finishing the locked activity and then relaunching the locked app, in that order.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

class ClearAndRestartListener implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    ClearAndRestartListener(AppLockController controller)
    {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dlg, int which)
    {
        owner.dismissAlertDialog();
        ManagedAppHelper.processState.reset();
        owner.finishLockedActivity();
        AppLauncher.launchApp(owner.lockedApp);
    }
}
