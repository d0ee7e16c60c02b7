/*
 * Shows a yes/no logout confirmation dialog and reports the user's choice to a LogoutListener. The
 * title, message and button labels come from string resources, looked up through the static
 * getString helper.
 */
package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

public class LogoutHelper {
	/**
	 * Each shown dialog calls at most one of these. A button click dismisses the dialog, and a
	 * dismiss does not fire the cancel listener, so a click never also produces onCancel2.
	 */
	public interface LogoutListener {
		void onConfirm();
		void onDecline();
		void onCancel2();
	}

	static String logTag = "LogoutHelper:";

	/*shows the logout confirmation dialog*/
	public static void showLogoutDialog(final Context context, final LogoutListener listener) {
		Log2.debug(logTag +"showDialogForLogout:showing logout dialog");

		final AlertDialog.Builder logoutDialog = new AlertDialog.Builder(context);
		logoutDialog.setTitle(citrix.android.content.Context.getString(context, R.string.log_Out));
		logoutDialog.setMessage(citrix.android.content.Context.getString(context, R.string.logout_message));

		logoutDialog.setPositiveButton(citrix.android.content.Context.getString(context, R.string.yes_Button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the listener runs, so it is already gone when the
				// listener acts on the answer.
				dialog.dismiss();
				listener.onConfirm();
			}
		});
		logoutDialog.setNegativeButton(citrix.android.content.Context.getString(context, R.string.no_Button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onDecline();
			}
		});

		// Fires when the dialog is cancelled rather than answered, for example with the back key.
		// A cancel already closes the dialog, so this handler does not call dismiss.
		logoutDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel2();
			}
		});
		// The context must be one that can host a dialog window, normally an Activity.
		logoutDialog.show();
	}
}
