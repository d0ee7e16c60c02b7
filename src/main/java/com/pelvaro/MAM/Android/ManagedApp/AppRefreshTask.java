/*
 * Fetches app information off the UI thread and posts it to the caller's Handler. doInBackground
 * copies its untyped parameters into a Bundle array for refreshApp, which reads two flags and an
 * app type from each bundle and calls getAppInfoBundle. onPostExecute then sends the returned
 * Bundle as message data under the configured what code. The constructor's mode picks the source:
 * positive values query MamProviderClient, zero or negative query MDXProvider.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvaro.mdx.lib.MDXProvider;

public class AppRefreshTask extends AsyncTask {

    private Context context;
    private Handler handler;
    private int messageWhat;
    private int mode;

    public AppRefreshTask(Context context, Handler responseHandler, int messageWhat, int mode) {
        this.context = context;
        this.handler = responseHandler;
        this.messageWhat = messageWhat;
        this.mode = mode;
    }

    /**
     * Static, so the source choice needs no task instance; for example mode 1 calls
     * fetchServerInfo, while mode 0 or -1 converts the type string to an app type and calls
     * getAppInfo.
     */
    protected static Bundle getAppInfoBundle(int mode, Context context, boolean flagA, boolean flagB, String appTypeString) {
        Bundle result;
        if (mode > 0) {
            result = MamProviderClient.fetchServerInfo(context, flagA, flagB, appTypeString);
        } else {
            MDXProvider.CitrixAppType cat = MDXProvider.CitrixAppType.fromStringCompatible(appTypeString);
            result = MDXProvider.getAppInfo(context, "appRefresh", flagA, flagB, cat, null, true);
        }
        return result;
    }

    /**
     * Each bundle overwrites result, so only the last bundle's answer is returned, and with no
     * parameters the result stays null. A null bundle falls back to both flags false and the
     * helper's compatible app type.
     */
    protected Bundle refreshApp(Bundle... params) {
        Bundle result = null;
        for (Bundle bundle : params) {
            boolean forceRefresh = false;
            boolean keepAlive = false;
            String appTypeString = ManagedAppHelper.compatAppType.name();
            if (bundle != null) {
                forceRefresh = bundle.getBoolean("a");
                keepAlive = bundle.getBoolean("b");
                appTypeString = bundle.getString("c");
            }
            
            result = getAppInfoBundle(mode, context, forceRefresh, keepAlive, appTypeString);
        }

        return result;
    }

    protected void deliverResult(Bundle result) {
        Message msg = Message.obtain(handler, messageWhat);
        msg.setData(result);
        handler.sendMessage(msg);
    }

    //------------------------------------------------------------
    // Untyped AsyncTask callbacks forwarding to the typed methods above.
    //------------------------------------------------------------
    @Override
    protected Object doInBackground(Object[] params) {
        return refreshApp(java.util.Arrays.copyOf(params, params.length, Bundle[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Bundle) result);
    }
}
