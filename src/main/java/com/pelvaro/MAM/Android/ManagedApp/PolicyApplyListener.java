/*
 * Handles a dialog click by clearing the current policy's error code and setting the management
 * state from the compatible app type. It then either relaunches the locked app or restores it from
 * its launch bundle.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;

class PolicyApplyListener implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    PolicyApplyListener(AppLockController controller)
    {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dlg, int which)
    {
        owner.dismissAlertDialog();
        ErrorCodeManager.removeErrorCode(PolicyManager.getCurrent().errorState.errorCode);

        // GENERAL maps to Unmanaged and PREMIUM to Contained; any other type leaves the management
        // state unchanged.
        if (ManagedAppHelper.compatAppType == MDXProvider.CitrixAppType.GENERAL)
            AppStateManager.setManagementState(ManagementState.Unmanaged);
        else if (ManagedAppHelper.compatAppType == MDXProvider.CitrixAppType.PREMIUM)
            AppStateManager.setManagementState(ManagementState.Contained);

        // A missing logon result leads to a fresh launch instead of a restore from the launch
        // bundle.
        if (owner.logonResultsMissing)
        {
            AppLauncher.launchApp(owner.lockedApp);
            return;
        }
        owner.logonResultsMissing = false;
        Bundle bundle = CtxManagedApplication.helper.getLaunchBundle(owner.lockedApp);
        owner.restoreState(bundle); 
    }
}
