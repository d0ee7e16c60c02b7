/*
 * Handles a dialog click by dismissing the alert and starting a new logon for the locked app. The
 * logon reason comes from a policy request whose refresh and fallback states are both
 * user-requested.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.policy.PolicyRequest;
import com.pelvaro.mdx.policy.RefreshState;
import com.pelvaro.mdx.policy.RequestBuilder;

class ReRegisterListener implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    ReRegisterListener(AppLockController controller)
    {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dlg, int which)
    {
        owner.dismissAlertDialog();
        int errorCode = PolicyManager.getInstance().getErrorCode();
        ErrorCodeManager.hasErrorCode(errorCode);
        PolicyRequest request = new PolicyRequest();
        request.refreshState = RefreshState.UserRequested;
        request.fallbackState = RefreshState.UserRequested;
        Bundle requestBundle = RequestBuilder.build(request);
        // Only the LogonReason entry of the built bundle reaches launchLogon, and the rest of the
        // bundle is not used.
        owner.launchLogon(owner.lockedApp, false, false, true, requestBundle.getString("LogonReason"));
    }
}
