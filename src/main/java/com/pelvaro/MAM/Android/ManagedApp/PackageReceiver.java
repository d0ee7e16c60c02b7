/*
 * Reacts to package add and remove broadcasts. Both events re-arm the first geofence check. On
 * removal, the tracked package's error code is cleared. When the removed package is the discovery
 * provider, this app is managed and the package is confirmed gone, the app info is reloaded and
 * the app's processes are killed. Any other removal invalidates the allowed list.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pelvaro.APIContainment.aspects.ContentProviderAspect;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

public class PackageReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ((action != null) && ("android.intent.action.PACKAGE_ADDED".compareTo(action) == 0)) {
            ForegroundHandler.firstGeofenceCheck = true;
        }

        if ((action != null) && ("android.intent.action.PACKAGE_REMOVED".compareTo(action) == 0)) {
            ForegroundHandler.firstGeofenceCheck = true;
            Uri packageName_data_uri = intent.getData();
            String packageName = null;
            if (packageName_data_uri != null) {
                // The data URI has the form "package:<name>", so its scheme-specific part is the
                // package name.
                packageName = packageName_data_uri.getSchemeSpecificPart();
            }
            if ((PolicyManager.getTrackedPackageName() != null) && (PolicyManager.getTrackedPackageName().equals(packageName)))
            {
                ErrorCodeManager.removeErrorCode(PolicyManager.getInstance().errorCode);
            }

            String provider = MDXDiscovery.getProvider();
            if (provider.equals(packageName))
            {
                ManagementState state = AppStateManager.getManagementState();
                if (state == ManagementState.Managed)
                {
                    PackageManager packageManager = context.getPackageManager();
                    try
                    {
                        // PACKAGE_REMOVED also arrives while a package is being replaced, so the
                        // provider is looked up again. Only a failed lookup means it is really
                        // gone.
                        packageManager.getPackageInfo(MDXDiscovery.getProvider(), 0);
                        CtxLog.Detail("MDX-CtxBroadcastReceiver", "Package remove event for " + packageName + " ignored.");
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        ManagedAppHelper.processState.loadAppInfo(context, false);

                        ManagedAppHelper.killAllAppProcesses(context);
                    }
                }
            }
            else {
                ContentProviderAspect.invalidateAllowedList();
            }
        }
    }
}
