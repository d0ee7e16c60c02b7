/*
 * Holds the uids of a set of package names so a connection's uid can be checked against them; "*"
 * in the list allows every uid.
 */
package com.pelvaro.MAM.Android.AuthSSO.appdetector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelvaro.worx.sdk.CtxLog;

import java.util.ArrayList;
import java.util.Iterator;

class AllowedApps {

    private PackageManager packageManager;
    private ArrayList<String> allowedPackages = new ArrayList<String>();
    private ArrayList<Integer> allowedUids = new ArrayList<Integer>();
    private boolean allowAll;

    public AllowedApps(ArrayList<String> packageNameList, Context context) {
        packageManager = context.getPackageManager();
        if (packageNameList != null) {
            // The caller's list is kept by reference, so loadUids removing uninstalled packages
            // also changes the list that was passed in.
            allowedPackages = packageNameList;
            if (allowedPackages.contains("*")) {
                CtxLog.Detail("MDX-MITM-AllowedApp", "mAllowAll = true");
                allowAll = true;
                return;
            }
        }
        // Also reached with a null list, which leaves both lists empty so isAllowed rejects every
        // uid; with "*" this is skipped and allowedUids stays empty.
        loadUids();
    }

    /**
     * Returns 1 if uid matches a loaded uid or allowAll is set, otherwise 0. It is synchronized
     * with loadUids, so it does not scan a list while it is being filled.
     */
    public synchronized int isAllowed(int uid) {
        int allowed = 0;

        for (Integer allowedId : allowedUids) {
            if (uid == allowedId) {
                // allow
                CtxLog.Info("MDX-MITM-AllowedApp", "allowed App uid " + uid);
                allowed = 1;
                break;
            }
        }
        if (allowAll) {
            allowed = 1;
        } else if (0 == allowed) {
            CtxLog.Info("MDX-MITM-AllowedApp", "not allowed " + uid);
        }
        return allowed;
    }

    /*********************************************************************************
     * Initialize list of uids, based on packages installed on device
     *********************************************************************************/
    protected synchronized void loadUids() {
        Iterator<String> iterator = allowedPackages.iterator();
        while (iterator.hasNext()) {
            String pkgname = iterator.next();
            ApplicationInfo appInfo;
            try {
                // A package that is not installed throws NameNotFoundException and is dropped from
                // allowedPackages.
                appInfo = packageManager.getApplicationInfo(pkgname, 0);
                allowedUids.add(appInfo.uid);
            } catch (PackageManager.NameNotFoundException e) {
                CtxLog.Detail("MDX-MITM-AllowedApp", "initAppDetector App not found - 1" + pkgname);
                // remove through the iterator to avoid ConcurrentModificationException
                iterator.remove();
            }
        }
    }

}
