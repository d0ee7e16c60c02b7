/*
 * Handles the quit dialog's button. After clearing the quit errors and the missing-logon flag, it
 * either quits the app or returns to the lock controller's policy checks.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.policy.CheckContext;

class QuitDialogListener2 implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    QuitDialogListener2(AppLockController lockController)
    {
        owner = lockController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.dismissAlertDialog();
        PolicyManager pm = PolicyManager.getInstance();

        boolean isQuit = ErrorCodeManager.hasErrorCode(pm.servicesErrors.servicesDisabled) ||
                AppStateManager.getAppState().equals(MAMAppInfo.AppState.ServicesDisabled);
        // isQuit ends true when quit is pending and services are not disabled, or whenever logon
        // results are missing. Example: services disabled, quit pending and no missing results
        // gives false, so policies are checked again.
        isQuit = (!isQuit && ErrorCodeManager.hasErrorCode(pm.quitErrors.quitPending)) || owner.logonResultsMissing;
        ErrorCodeManager.removeErrorCode(pm.quitErrors.quitPending);
        ErrorCodeManager.removeErrorCode(pm.quitErrors.quitPrompt);

        owner.logonResultsMissing = false;

        // Quitting stores the wall-clock quit time, launches AppLauncher for the locked activity
        // and finishes it.
        if (isQuit)
        {
            AppStateManager.setLong(LongSetting.quitTime, System.currentTimeMillis());
            AppLauncher.launch(owner.lockedApp);
            owner.lockedApp.finish();
        }
        else
        {
            CheckContext ch = CtxManagedApplication.helper.getPolicies(owner.lockedApp);
            owner.handlePolicyError(ch);
        }
    }
}
