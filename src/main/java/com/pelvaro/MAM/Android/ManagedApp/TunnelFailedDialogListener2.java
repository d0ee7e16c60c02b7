/*
 * Acknowledges a tunnel failure by setting TunnelFailedAck, which ForegroundHandler checks on each
 * foreground pass. It clears the tunnel error and passes a full checkPolicies result for the
 * locked activity back to the lock controller.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;

class TunnelFailedDialogListener2 implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    TunnelFailedDialogListener2(AppLockController lockController)
    {
        owner = lockController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        AppStateManager.setBoolean(ManagerStateFlag.TunnelFailedAck, true);
        ErrorCodeManager.removeErrorCode(PolicyManager.getTunnelErrors().tunnelFailed);

        owner.handlePolicyError(PolicyManager.getInstance().checkPolicies(owner.lockedApp));
    }
}
