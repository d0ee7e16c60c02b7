/*
 * Dialog button listener that cancels the dialog and then finishes the DataContainmentActivity it
 * was built with.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final DataContainmentActivity activity;
	
	DialogCancelListener(DataContainmentActivity a) {
	    this.activity = a;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
