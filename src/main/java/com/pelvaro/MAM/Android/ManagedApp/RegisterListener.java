/*
 * Handles a dialog click by registering the locked app with the discovered provider, using the
 * stored profile hash and the app version key. A response holding Policies moves the app into
 * Transition, adopts the opt-in profile hash, notifies the app and applies the bundle's settings,
 * then restores the app from its launch bundle. Any other response finishes the locked activity.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagedSettingKey;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.worx.sdk.CtxLog;

class RegisterListener implements DialogInterface.OnClickListener
{
    final AppLockController owner;

    RegisterListener(AppLockController controller)
    {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dlg, int which)
    {
        owner.dismissAlertDialog();
        String appVersionKey = ManagedAppHelper.getAppVersionKey(owner.lockedApp);
        CtxLog.Info("MDX-Locked", "Registering application with " + MDXDiscovery.getProvider());
        Bundle bundle = MDXProvider.registerWithProfile(owner.lockedApp, AppStateManager.getString(ManagedSettingKey.profileHash), appVersionKey);
        // A null bundle, or one without the Policies key, counts as an unexpected response.
        if (bundle != null && bundle.containsKey("Policies"))
        {
            AppStateManager.setManagementState(ManagementState.Transition);
            // The profile hash is replaced before the notification, so the app is sent the opt-in
            // hash.
            AppStateManager.setString(ManagedSettingKey.profileHash, AppStateManager.getString(ManagedSettingKey.optInProfileHash));
            ActivityNotifier.send(owner.lockedApp, new Object[] { "KeyIsManaged", Boolean.valueOf(true), "Transitioning", Boolean.valueOf(true), "ProfileHash", AppStateManager.getString(ManagedSettingKey.profileHash) });
            AppStateManager.updateFromBundle(owner.lockedApp, bundle, "MDX-Locked");
            Bundle launchBundle = CtxManagedApplication.helper.getLaunchBundle(owner.lockedApp);
            owner.restoreState(launchBundle);
            return;
        }
        CtxLog.Info("MDX-Locked", "Unexpected response from registration attempt");
        owner.finishLockedActivity();
    }
}
