package draleVel.android.content;

import android.content.Context;
import android.content.Intent;

import citrix.InterceptMethod;

/**
 * BroadcastReceiver base that app receivers extend instead of android.content.BroadcastReceiver:
 * each broadcast is handed to the subclass's ctx_onReceive.
 */
public abstract class BroadcastReceiver extends android.content.BroadcastReceiver {

    @Override
    @InterceptMethod(wrap = true)
    public void onReceive(Context context, Intent intent) {
        ctx_onReceive(context, intent);
    }

    public abstract void ctx_onReceive(Context context, Intent intent);
}
