package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.Bundle;

/** Applies the app info that a background refresh (AppRefreshTask) got from the agent. */
final class ResultDispatcher {
    /** Refresh through the MDX provider (mode 0); a positive mode asks the MAM provider. */
    static final int DEFAULT_MODE = 0;

    private ResultDispatcher() {
    }

    static void dispatch(Context context, Bundle result) {
        if (result == null) {
            return;
        }
        ManagedAppHelper.processState.updateAppInfo(context, result, "appRefresh");
        ManagedAppHelper.processState.save(context);
    }
}
