package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

/** Button of a policy dialog that dismisses it and checks the policies again (a retry). */
class LogonFlowListener implements DialogInterface.OnClickListener {
    final AppLockController owner;

    LogonFlowListener(AppLockController controller) {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dismissAlertDialog();
        owner.onLockRefresh();
    }
}
