/*
 * Receives completion messages for work started from the lock screen and re-evaluates policies on
 * the locked activity. Each message carries in obj a WeakReference to CtxAppLocked, or null, so
 * the handler never keeps the activity alive; a missing or collected target ends the case. Device
 * check, session check and media decryption results update state and then go to the lock
 * controller through handlePolicyError. What 303 only finishes the activity.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.os.Handler;
import android.os.Message;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.policy.CheckContext;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.ref.WeakReference;

final class LockedAppHandler extends Handler
{

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // The bundle is merged into AppStateManager before the policies are read, so the
            // re-check sees the device check result.
            case 505:
                CtxLog.Info("MDX-Locked", "Device Check completed");
                // obj must be a WeakReference to CtxAppLocked or null; any other type fails this
                // cast.
                WeakReference<CtxAppLocked> ref = (WeakReference<CtxAppLocked>) msg.obj;
                if (ref != null)
                {
                    CtxAppLocked lockedApp = ref.get();
                    if (lockedApp != null)
                    {
                        AppStateManager.updateFromBundle(lockedApp, msg.getData(), "DeviceCheck");
                        CheckContext ch = CtxManagedApplication.helper.getPolicies(lockedApp);
                        lockedApp.lockController.handlePolicyError(ch);
                    }
                }
                break;

            // arg1 of 0 means the session is valid; any other value adds the network logon error.
            // The session-check error is cleared as soon as a reference exists, even when the
            // activity is gone or finishing and no re-check follows.
            case 404:
                CtxLog.Info("MDX-Locked", "Session Check completed");
                ref = (WeakReference<CtxAppLocked>) msg.obj;

                if (ref != null)
                {
                    ErrorCodeManager.removeErrorCode(PolicyManager.getSessionErrors().sessionCheckRequired);

                    CtxAppLocked lockedApp = ref.get();
                    if (lockedApp == null || lockedApp.isFinishing())
                        CtxLog.Detail("MDX-Locked", "Session Check: ignoring due to null context");
                    else
                    {
                        if (msg.arg1 != 0)
                        {
                            CtxLog.Error("MDX-Locked", "Forcing network logon because session is invalid.");
                            ErrorCodeManager.addErrorCode(PolicyManager.getLockErrors().networkLogonRequired);
                        }
                        else
                            CtxLog.Detail("MDX-Locked", "Session Check : Valid session");

                        CheckContext ch = CtxManagedApplication.helper.getPolicies(lockedApp);
                        lockedApp.lockController.handlePolicyError(ch);
                    }
                }
                else
                    CtxLog.Detail("MDX-Locked", "Skipping session check due to null message object.");
                break;
            // Clears the pending error and, if the bundle names a temp file, hands it to the
            // activity for deletion after exit. It then completes the media player stack before
            // re-checking policies.
            case 606:
                CtxLog.Info("MDX-Locked", "Media File Decryption Complete");
                ref = (WeakReference<CtxAppLocked>) msg.obj;
                if (ref != null)
                {
                    CtxAppLocked lockedApp = ref.get();
                    if (lockedApp != null)
                    {
                        ErrorCodeManager.removeErrorCode(PolicyManager.getMediaErrors().mediaDecryptionPending);
                        String tempFilePath = msg.getData().getString("MediaPlayerTempPath");
                        if (tempFilePath != null)
                            lockedApp.deleteTempAfterExit(tempFilePath);
                        CtxMediaMonitor.completeMediaPlayerStack();
                        CheckContext cc = CtxManagedApplication.helper.getPolicies(lockedApp);
                        lockedApp.lockController.handlePolicyError(cc);
                    }
                }
                break;

            // The target is looked up at delivery time, so an activity collected during the delay
            // is only logged.
            case 303:
                CtxLog.Debug10("MDX-Locked", "Delay finish");
                ref = (WeakReference<CtxAppLocked>) msg.obj;
                if (ref != null)
                {
                    CtxAppLocked lockedApp = ref.get();
                    if (lockedApp != null)
                    {
                        CtxLog.Debug10("MDX-Locked", "Finishing after delay");
                        lockedApp.lockController.finishLockedActivity();
                    }
                    else
                        CtxLog.Warning("MDX-Locked", "Failed to find referenced CtxAppLocked to perform delayed finish");
                }
                else
                    CtxLog.Critical("MDX-Locked", "Failed to get referenced object to finish activity");
                break;
        }
    }
}
