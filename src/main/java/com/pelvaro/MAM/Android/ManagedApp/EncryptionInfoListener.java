/*
 * Handles a dialog click by sending the locked app its private and public file encryption types,
 * security group and encryption version. It then dismisses the alert, resets process state,
 * finishes the locked activity and relaunches the app.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.IntSetting;
import com.pelvaro.mdx.managers.ManagedSettingKey;

class EncryptionInfoListener implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    EncryptionInfoListener(AppLockController controller)
    {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dlg, int which)
    {
        // The array alternates keys and values, and the settings are read before the dialog is
        // dismissed and the state reset.
        ActivityNotifier.send(owner.lockedApp, new Object[] { "KeyPrivateFileEncryptionType", AppStateManager.getString(ManagedSettingKey.privateFileEncryption), "KeyPublicFileEncryptionType", AppStateManager.getString(ManagedSettingKey.publicFileEncryption), "KeySecurityGroup", AppStateManager.getString(ManagedSettingKey.securityGroup), "EncryptionVersion", Integer.valueOf(AppStateManager.getInt(IntSetting.encryptionVersion)) });
        owner.dismissAlertDialog();
        ManagedAppHelper.processState.reset();
        owner.finishLockedActivity();
        AppLauncher.launchApp(owner.lockedApp);
    }
}
