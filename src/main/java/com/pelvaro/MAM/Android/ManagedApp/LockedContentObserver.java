/*
 * Watches a content URI for the locked activity and reloads the process state when another party
 * changes it. Changes flagged as its own are ignored.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class LockedContentObserver extends ContentObserver
{
    LockedContentObserver(CtxAppLocked owner, Handler handler)
    {
        super(handler);
        locked = owner;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
        if (!selfChange)
            CtxManagedApplication.helper.reloadProcessState(locked);
    }

    final CtxAppLocked locked;
}
