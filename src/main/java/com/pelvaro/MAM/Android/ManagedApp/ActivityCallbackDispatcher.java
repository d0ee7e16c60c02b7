/*
 * Receives every activity lifecycle event from the application and forwards it, in list order, to
 * each callback held in ActivityCallbackRegistry.callbacks. Each event first passes through
 * isCallbackEnabled, which lets it through only for activities that implement ObjectContext and
 * whose attached CtxActivityState has bExecute set. For any other activity the event is logged as
 * skipped, and no registered callback sees it.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

import com.pelvaro.APIContainment.helper.ObjectContext;
import com.pelvaro.worx.sdk.CtxLog;

final class ActivityCallbackDispatcher implements ActivityLifecycleCallbacks {

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (isCallbackEnabled(activity,"onActivityDestroy")) {
			// Iterating the copy-on-write list walks a snapshot, so a callback added or removed
			// during this loop takes effect from the next event.
			for (ActivityLifecycleCallbacks callback : ActivityCallbackRegistry.callbacks) {
				callback.onActivityDestroyed(activity);
			}
		}
		
	}

	/**
	 * Returns true only when the activity is an ObjectContext whose getContext_2() state has
	 * bExecute set; a plain Activity gives false. The cast assumes getContext_2() returns a
	 * CtxActivityState. Every call logs one line with the given method label, whether the event is
	 * forwarded or not.
	 */
	private boolean isCallbackEnabled(Activity activity, String method) {
		boolean ret = false;
		if (activity instanceof ObjectContext) {
			CtxActivityState mCtx = (CtxActivityState) ((ObjectContext)activity).getContext_2();
			if (mCtx.bExecute) {
				ret = true;
			}
		}
		
		CtxLog.Info("MDX-Activity", "ActivityLifecycleCallback." + method 
				+ (ret ? " called for " : " skipped for ") 
				+ activity.getClass().getCanonicalName());
		
		return ret;
	}
	
	@Override
	public void onActivityPaused(Activity activity) {
		if (isCallbackEnabled(activity,"onActivityPaused")) {
			for (ActivityLifecycleCallbacks callback : ActivityCallbackRegistry.callbacks) {
				callback.onActivityPaused(activity);
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (isCallbackEnabled(activity,"onActivityResumed")) {
			for (ActivityLifecycleCallbacks callback : ActivityCallbackRegistry.callbacks) {
				callback.onActivityResumed(activity);
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// outState is passed along unchanged, so every forwarded callback writes into the same
		// bundle.
		if (isCallbackEnabled(activity,"onActivitySaveInstanceState")) {
			for (ActivityLifecycleCallbacks callback : ActivityCallbackRegistry.callbacks) {
				callback.onActivitySaveInstanceState(activity, outState);
			}
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (isCallbackEnabled(activity,"onActivityStarted")) {
			for (ActivityLifecycleCallbacks callback : ActivityCallbackRegistry.callbacks) {
				callback.onActivityStarted(activity);
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (isCallbackEnabled(activity,"onActivityStopped")) {
			for (ActivityLifecycleCallbacks callback : ActivityCallbackRegistry.callbacks) {
				callback.onActivityStopped(activity);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (isCallbackEnabled(activity,"onActivityCreated")) {
			for (ActivityLifecycleCallbacks callback : ActivityCallbackRegistry.callbacks) {
				callback.onActivityCreated(activity, savedInstanceState);
			}
		}
	}
}
