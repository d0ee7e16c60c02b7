/*
 * Signs the user out on a background thread and then tells a listener that sign-out is done.
 * onPreExecute records a SIGNOUT start. doInBackground passes the server, key store and token
 * given to execute to the broker client's logout and records END or FAIL. onPostExecute then calls
 * the listener whether or not the logout succeeded.
 */
package com.seltaren.airtop;

import android.os.AsyncTask;

import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.log.Log2;

import java.security.KeyStore;

public class LogoutTask extends AsyncTask<Object, Integer, Void> {
    private String logTag = "LogoutTask:";
    private LogoutListener listener = null;

    public interface LogoutListener {
        public void onLogoutFinished();
    }

    public LogoutTask(LogoutListener callback) {
        super();

        this.listener = callback;
    }

    @Override
    protected void onPreExecute() {
        ActivityTracker.getInstance().track(ActivityLogging.ActivityName.SIGNOUT, ActivityLogging.ActivityStatus.START);
    }

    @Override
    protected Void doInBackground(Object ... params) {
        // execute must get exactly these three arguments in this order. A wrong type throws
        // ClassCastException and fewer than three throw ArrayIndexOutOfBoundsException, both on
        // the worker thread.
        String  server = (String)    params[0];
        KeyStore keyStorage = (KeyStore) params[1];
        String  token  = (String)    params[2];

        performLogout(server, keyStorage, token);
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        finishLogout(v);
    }

    private void performLogout(String server, KeyStore keyStorage, String token) {
        try {
            BrokerRestClient client = new BrokerRestClient(server, keyStorage);

            client.logout(token);
            ActivityTracker.getInstance().track(ActivityLogging.ActivityName.SIGNOUT, ActivityLogging.ActivityStatus.END);
        } catch (Exception ex) {
            ActivityTracker.getInstance().track(ActivityLogging.ActivityName.SIGNOUT, ActivityLogging.ActivityStatus.FAIL);
            Log2.warn(logTag + "logout: Exception: " + ErrorMessages.getStackTraceString(ex));
        }
    }

    protected void finishLogout(Void result) {
        // The callback given to the constructor must not be null, or this throws on the UI thread.
        listener.onLogoutFinished();
    }
}
