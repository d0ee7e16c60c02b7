/*
 * Keeps the list of lifecycle callbacks that ActivityCallbackDispatcher forwards to, and attaches
 * that single dispatcher to the platform only while the list is in use. registerCallbacks hooks
 * the dispatcher on its first call, through the proxy application when one exists, and adds the
 * callback once. unregisterCallbacks removes the callback and detaches the dispatcher once the
 * list is empty.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;

import com.pelvaro.worx.sdk.CtxLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityCallbackRegistry {

	
	
	/**
	 * True while the shared dispatcher is attached; both synchronized methods read and set it, so
	 * the dispatcher is attached at most once at a time.
	 */
	private static boolean registered = false;
	private static ActivityLifecycleCallbacks dispatcher = new ActivityCallbackDispatcher();
	// Copy-on-write, so a callback that registers or unregisters while the dispatcher iterates does not break the loop.
	static CopyOnWriteArrayList<ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<ActivityLifecycleCallbacks>();
	
	public static synchronized boolean registerCallbacks( Application app, 
			ActivityLifecycleCallbacks callback) 
	{
		if (!registered) {
			CtxProxyApp cpa = CtxProxyApp.getProxyApplication();
			registered = true;
			if (cpa != null) {
				CtxLog.Info("MDX-Activity","registering for CtxProxyApp.ActivityLifecycleCallbacks");
				cpa.registerActivityLifecycleCallbacks(dispatcher);
			}
			else {
				CtxLog.Info("MDX-Activity","registering for " + app.getClass().getCanonicalName() + ".ActivityLifecycleCallbacks");
				((draleVel.android.app.Application)app).super_ctx_registerActivityLifecycleCallbacks(dispatcher);
			}
		}
		
		// Duplicate registrations are ignored, so a callback is invoked once per event however
		// often it registers.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
		
		return false;
	}
	
	
	public static synchronized boolean unregisterCallbacks( Application app, 
														ActivityLifecycleCallbacks callback) 
	{
		
		if (callbacks.remove(callback) ) {
			CtxLog.Info("MDX-Activity", "removed callbacks from list for ActivityLifecycleCallbacks");
		}
		else {
			CtxLog.Warning("MDX-Activity", "Failed to find callbacks in list for ActivityLifecycleCallbacks");
		}
		
		// Detaching only when the list is empty lets the remaining callbacks keep receiving
		// events.
		if (callbacks.isEmpty() && registered) {
			CtxLog.Info("MDX-Activity", "unregistering for ActivityLifecycleCallbacks");
			((draleVel.android.app.Application)app).super_ctx_unregisterActivityLifecycleCallbacks(dispatcher);
			registered = false;
		}
		
		return false;
	}
	
}
