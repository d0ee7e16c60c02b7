/*
 * Wraps a button-less AlertDialog with an optional title and message; cancelling it by back or an
 * outside touch calls the listener's onCancelled and then dismisses it.
 */
package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import junit.framework.Assert;

public class ConfirmDialog 
{
	private AlertDialog dialog = null;

    public interface ConfirmListener 
    {
    	// Most listeners answer the dialog's closing under the name onConfirm.
    	public default void onCancelled() { onConfirm(); }

    	/**
    	 * onCancelled forwards here by default, so a listener that overrides only onConfirm still
    	 * hears cancels.
    	 */
    	public default void onConfirm() { }
    }
	
	public ConfirmDialog(Context context, String title, String message, final ConfirmListener listener) 
	{
		// title and message must be non-null as well, since isEmpty is called on both; an empty
		// one is left off the dialog.
		Assert.assertNotNull(listener);
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		if (!title.isEmpty()) 
		{
			dialogBuilder.setTitle(title);
		}
		if (!message.isEmpty()) 
		{
			dialogBuilder.setMessage(message);
		}
	
		dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface iface) 
			{
				listener.onCancelled();
				dismissDialog();
			}
		});
	}    
	
	public void showDialog() 
	{
		if (null != dialog) 
		{
			// Exceptions from show and dismiss are swallowed, so a failure leaves no dialog and
			// reports nothing.
			try 
			{
				dialog.show();
			} 
			catch (Exception e) 
			{ }
		}
	}

	public void dismissDialog() 
	{
		if (null != dialog) 
		{
			try 
			{
				dialog.dismiss();
			} 
			catch (Exception e) 
			{ }
		}
	}
}
