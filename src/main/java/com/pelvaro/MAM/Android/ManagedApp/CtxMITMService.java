/*
 * Dispatches start commands by action: the proxy-start action runs MitmStartTask on a new thread,
 * the cookie-expired action sets a flag, and any other or missing action asks CtxAppManager to
 * handle MITMRestarted.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

public class CtxMITMService extends Service{

    Messenger messenger;
    boolean cookieExpired = false;

    @Override
    public void onCreate() {
    	super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent,int flags, int startId) {
        // Starting from an empty string lets the null intent of a sticky restart fall through to
        // the final branch.
        String action = "";
        if (intent != null && intent.getAction() != null) {
            action = intent.getAction();
        }
        if (action.equalsIgnoreCase("com.pelvaro.MAM.intent.action.StartProxySvc")) {

        	new Thread(new MitmStartTask(this, intent)).start();

        }
        else if (action.equalsIgnoreCase("ACTION_COOKIE_EXPIRED")) {
        	cookieExpired = true;
        }
        else {
        	Intent newIntent = new Intent();
        	newIntent.setClassName(getPackageName(), "com.pelvaro.MAM.Android.ManagedApp.CtxAppManager");
        	newIntent.setAction("MITMRestarted");
            startService(newIntent);
        }
        return START_STICKY;
    }

}
