/*
 * Handles a dialog click by dismissing the alert, storing the current wall-clock time in
 * milliseconds as the quit time, and then asking the helper to quit the locked app.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.LongSetting;

class QuitListener implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    QuitListener(AppLockController controller)
    {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dlg, int which)
    {
        owner.dismissAlertDialog();
        AppStateManager.setLong(LongSetting.quitTime, System.currentTimeMillis());
        CtxManagedApplication.helper.quit(owner.lockedApp);
    }
}
