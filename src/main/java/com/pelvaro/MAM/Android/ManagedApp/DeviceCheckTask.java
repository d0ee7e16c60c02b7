/*
 * Runs a device check in the background and posts the result Bundle to a Handler. checkType picks
 * the source: positive values fetch policies through MamProviderClient, others ask MDXProvider for
 * app info with both flags off. When the task is built from a CtxAppLocked activity, the posted
 * message also carries a weak reference to that activity in obj.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.ref.WeakReference;

public class DeviceCheckTask extends AsyncTask {

	private Context context;
	private Handler handler;
	private int messageWhat;
	/**
	 * Null when built from a plain Context, so in that case the posted message's obj is null.
	 */
	private WeakReference<CtxAppLocked> activityRef;
	private int checkType;
	
	
	public DeviceCheckTask(Context context, Handler responseHandler,
            int messageWhat, int checkType) {
	    this.context = context;
        this.handler = responseHandler;
        this.messageWhat = messageWhat;
        this.checkType = checkType;
        this.activityRef = null;
    }
	public DeviceCheckTask (CtxAppLocked activity, Handler responseHandler,
			int messageWhat, int checkType) {
		this.context = activity;
		this.handler = responseHandler;
		this.messageWhat = messageWhat;
		this.checkType = checkType;
		activityRef = new WeakReference<CtxAppLocked>(activity);
	}
	
	protected Bundle performCheck(Bundle... params) {
		CtxLog.Detail("MDX-DeviceCheck", "Performing device check");
		
		Bundle result;
		if (checkType > 0) {
			result = MamProviderClient.fetchPolicies(context);
		} else {
			result = MDXProvider.getAppInfo(context, "deviceCheck",
			        false, false, ManagedAppHelper.compatAppType, null, true);
		}
		return result;
	}
	
	protected void deliverResult(Bundle result)
	{
		Message msg = Message.obtain(handler, messageWhat);
		msg.setData(result);
		// A WeakReference lets the receiver reach the activity if it still exists, without the
		// message keeping it alive.
		msg.obj = activityRef;
		handler.sendMessage(msg);
	}

	//------------------------------------------------------------
	// Untyped AsyncTask callbacks forwarding to the typed methods above.
	//------------------------------------------------------------
	@Override
	protected Object doInBackground(Object[] params) {
		return performCheck((Bundle[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Bundle)result);
	}
}
