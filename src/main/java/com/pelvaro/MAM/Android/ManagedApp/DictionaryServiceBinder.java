package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

/**
 * Encapsulates the binding with a Dictionary Service Notification
 */
class DictionaryServiceBinder
{
 	/**
 	 * Create the dictionary binder. 
 	 * 
 	 * @param context
 	 * @param processName Process name sent to the service.
 	 * @param name Name of the dictionary sent to the service.
 	 * @param messageType Type of message sent once connected.
 	 * @param client Optional messenger used for response (normally when adding).
 	 */
	public DictionaryServiceBinder(Context context, String processName, String name, int messageType, Messenger client) {
		// A connection to the service 
		DictionaryServiceConnection connection = new DictionaryServiceConnection(this,processName,name,messageType,client);
		// Required intent -- service to start/bind
		Intent intent = new Intent();
		// Targets CtxAppManager in this package explicitly.
		intent.setClass(context,CtxAppManager.class);
		// Bind to the service
		Context contextApp = context.getApplicationContext();
		// The application context keeps the binding independent of the caller's lifetime.
		// BIND_AUTO_CREATE starts the service if it is not running.
		contextApp.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
}
