/*
 * Handles a dialog click by recording the OptedOut management state and telling the locked app of
 * the opt-out only when the alert reports checked. It then dismisses the alert and finishes the
 * locked activity without relaunching.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagementState;

class OptOutListener implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    OptOutListener(AppLockController controller)
    {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dlg, int which)
    {
        AppStateManager.setManagementState(ManagementState.OptedOut);
        if ((owner.alertDialog != null) && (owner.alertDialog.isChecked()))
            ActivityNotifier.send(owner.lockedApp, "UserOptOut", Boolean.valueOf(true));
        owner.dismissAlertDialog();
        owner.finishLockedActivity();
    }
}
