// Stand-in for the S Pen SDK's event library (proprietary device SDK, not to be had). This
// machine has no S Pen: a registered listener is kept per activity and is never told of a
// detachment.
package com.samsung.spen.lib.input;

import android.app.Activity;

import com.samsung.spensdk.applistener.SPenDetachmentListener;

import java.util.WeakHashMap;

public class SPenEventLibrary {
    private final WeakHashMap<Activity, SPenDetachmentListener> listeners =
            new WeakHashMap<Activity, SPenDetachmentListener>();

    public void registerSPenDetachmentListener(Activity activity, SPenDetachmentListener listener) {
        listeners.put(activity, listener);
    }

    public void unregisterSPenDetachmentListener(Activity activity) {
        listeners.remove(activity);
    }
}
