/*
 * Handles the confirm button of a lock-screen dialog. It closes the dialog and clears the device
 * error that required confirmation. It then re-runs the policy checks for the locked activity so
 * the controller can show the next error or unlock.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.policy.CheckContext;

class DialogConfirmListener implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    DialogConfirmListener(AppLockController lockController)
    {
        owner = lockController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.dismissAlertDialog();
        ErrorCodeManager.removeErrorCode(PolicyManager.getDeviceErrors().dialogConfirmRequired);
        CheckContext ch = CtxManagedApplication.helper.getPolicies(owner.lockedApp);
        owner.handlePolicyError(ch);
    }
}
