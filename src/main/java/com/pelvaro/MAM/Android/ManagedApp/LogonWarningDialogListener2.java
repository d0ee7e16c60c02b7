/*
 * Dismisses the logon warning dialog, records that the warning was shown and clears both the
 * warning and pending-warning errors. It then re-runs only the logon policy checks, not the full
 * set, and passes the result to the lock controller.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;

class LogonWarningDialogListener2 implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    LogonWarningDialogListener2(AppLockController lockController)
    {
        owner = lockController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.dismissAlertDialog();
        AppStateManager.setBoolean(ManagerStateFlag.LogonWarningShown, true);
        ErrorCodeManager.removeErrorCode(PolicyManager.getLogonWarningErrors().logonWarning);
        ErrorCodeManager.removeErrorCode(PolicyManager.getLogonWarningErrors().logonWarningPending);

        owner.handlePolicyError(PolicyManager.getInstance().checkLogonPolicies());
    }
}
