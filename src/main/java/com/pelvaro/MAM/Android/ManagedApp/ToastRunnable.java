package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.widget.Toast;

/**
 * Runnable class used to construct and show an Android Toast.
 */
class ToastRunnable implements Runnable
{
	String message;
	Context context = null;

	/**
	 * Construct Runnable to display Toast message. Does not check if it should be displayed!
	 * 
	 * @param context
	 * @param message
	 */
	ToastRunnable(ManagedAppInfoProvider caller, Context context, String message)
	{
		this.context = context;
		this.message = message;
	}
	
	/**
	 * Construct a Toast and show it.
	 * 
	 * NB The message will not be displayed unless running in a UI thread.
	 */
	@Override
	public void run()
	{
		// Must run on a thread with a Looper, such as the main thread, or makeText throws.
		Toast t = Toast.makeText(this.context,message,Toast.LENGTH_SHORT);
		t.show();
	}
}
