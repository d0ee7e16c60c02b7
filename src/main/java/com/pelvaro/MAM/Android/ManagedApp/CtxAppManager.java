/*
 * Background service for the managed app. onStartCommand treats the WIPE action specially: once
 * MDXDiscovery confirms the provider, it refreshes policies and then kills all app processes.
 * Other non-null actions become an AppEventTask on one of two three-thread pools. Bound clients
 * all get the same Messenger, backed by the static AppMessageHandler. sendDictionaryNotification
 * pushes messages to the messengers recorded in dictionaryMessengers. A connectivity receiver is
 * registered in onCreate and unregistered in onDestroy, where both pools are also shut down.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelvaro.mdx.analytics.AnalyticsDispatcher;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class CtxAppManager extends Service
{
    /**
     * Retains a static collection of messengers which should receive dictionary notifications.
     */
    static HashMap<String, WeakReference<Messenger>> dictionaryMessengers = new HashMap<String, WeakReference<Messenger>>();
    
    /**
     * Handler for incoming messages.
     */
    private static Handler messageHandler = new AppMessageHandler();

    /**
     * A messenger based on the message handler, returned from onBind.
     */
    private static Messenger messenger = new Messenger(messageHandler);
    /**
     * Registered in onCreate for CONNECTIVITY_ACTION and unregistered in onDestroy.
     */
    private WifiChangeReceiver appReceiver;
    protected ExecutorService defaultExecutor = Executors.newFixedThreadPool(3);
    /**
     * Kept separate from defaultExecutor, so analytics requests and other events do not share
     * threads.
     */
    protected ExecutorService dictionaryExecutor = Executors.newFixedThreadPool(3);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId)
    {
        String action = null;
        if (intent != null)
        {
            action = intent.getAction();
        }

        // The literal is the receiver of equals, so a null action simply fails this test and
        // reaches the null branch.
        if ("com.pelvaro.MAM.intent.action.WIPE".equals(action))
        {
            if (MDXDiscovery.confirmOrMigrateProvider(this))
            {
                CtxLog.Detail("MDX-Service", getPackageName() + " received " + action + " from Auth Manager");
                // Refresh the policies before killing the app processes.
                ManagedAppHelper.processState.refreshPolicies(this, false);
                ManagedAppHelper.killAllAppProcesses(this);
            }
        }
        else if (action == null)
        {
            CtxLog.Detail("MDX-Service", "Action is null, doing nothing.");
        }
        else
        {
            // Pick the best place to execute the request.
            try
            {
                // Routing depends on whether the action text contains the canonical class name of
                // AnalyticsDispatcher.
                final boolean bUseDictionary = action.contains(AnalyticsDispatcher.class
                        .getCanonicalName());

                final ExecutorService executor = bUseDictionary ? dictionaryExecutor
                        : defaultExecutor;
                final AppEventTask task = new AppEventTask(this, intent, action, this.getApplication().getApplicationContext());
                executor.submit(task);
            }
            catch (final RejectedExecutionException e)
            {
                // Submitting after onDestroy has shut the pools down is rejected and ends up here.
                CtxLog.Critical("MDX-Service", "Failed to start thread.", e);
            }
        }

        // START_NOT_STICKY means Android does not recreate the service after it is killed unless
        // new intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Sends the dictionary notification to the registered dictionary listeners.
     */
    public static void sendDictionaryNotification(String dictionaryName, int notification)
    {
        // Keys have the form "<dictionary>, <package>". For dictionaryName "policies", the key
        // "policies, pkg.a" matches and yields the package "pkg.a", while "policiesX, pkg.a" does
        // not match. Entries whose messenger has been collected are skipped but left in the map.
        for (String key : dictionaryMessengers.keySet())
        {
            if (!key.startsWith(dictionaryName + ", "))
            {
                continue;
            }
            
            WeakReference<Messenger> holder = dictionaryMessengers.get(key);
            if (holder == null)
            {
                continue;
            }
            
            Messenger messenger = holder.get();
            
            if (messenger == null)
            {
                continue;
            }
            
            String appPackageName = key.substring(dictionaryName.length() + ", ".length());
            
            Bundle messageBundle = new Bundle();
            messageBundle.putString("name", dictionaryName);

            // A fresh Message is obtained for each recipient, because send hands the message off.
            Message message = Message.obtain();
            message.what = notification;
            message.setData(messageBundle);
            
            try
            {
                messenger.send(message);
                CtxLog.Info("MDX-Service", "Sent dictionary notification = " + notification + " for " + dictionaryName + " to " + appPackageName);                
            }
            catch (RemoteException e)
            {
                CtxLog.Error("MDX-Service", "Failed to send dictionary notification.", e);
            }
        }
    }
    
    final void startWorker()
    {
        // Runs on its own new thread, not on either executor.
        Runnable worker = new ClearCertTask(this);
        new Thread(worker).start();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Every client binds to the same static messenger, so all incoming messages reach
        // AppMessageHandler.
        return messenger.getBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        
        // Start listening for Network Status change here. 
        appReceiver = new WifiChangeReceiver(this);
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    	registerReceiver(appReceiver, intentFilter);
        
    }

    @Override
    public void onDestroy()
    {
    	unregisterReceiver(appReceiver);
    	// shutdown lets queued tasks finish but rejects new submissions.
    	defaultExecutor.shutdown();
    	dictionaryExecutor.shutdown();
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
    	// Enforce the access guard before opening the database
        ManagedAppHelper.enforceAccessGuard(this, "MDX-Service", "openOrCreateDatabase", null);
        return super.openOrCreateDatabase(name, mode, factory);
    }
}
