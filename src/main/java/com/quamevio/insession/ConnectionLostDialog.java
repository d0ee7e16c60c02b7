/*
 * Builds an alert telling the user the connection was lost, and hands the user's choice to one of
 * two caller-supplied callbacks. The dialog is created once in the constructor; show and hide only
 * display or dismiss it. The try again and disconnect buttons each dismiss the dialog before
 * calling their listener, and a cancel such as the back key counts as disconnect. getType and
 * getTitle let NotificationController identify this dialog and title a notification for it.
 */
package com.quamevio.insession;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltaren.worxdesktop.R;

/**
 * Connection lost dialog.
 */
class ConnectionLostDialog implements ViewerDialog {

	private AlertDialog dialog;
	private Context context;

	public ConnectionLostDialog(Context context, TryAgainListener rcb,
			DisconnectListener ccb) {
		this.dialog = null;
		this.context = context;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// Set the dialog title and the message
		alertDialogBuilder.setTitle(citrix.android.content.Context.getString(context,
				R.string.connection_Lost));
		alertDialogBuilder.setMessage(citrix.android.content.Context.getString(context,
				R.string.network_error));

		// Try again on the positive button, disconnect on the negative one
		alertDialogBuilder.setPositiveButton(citrix.android.content.Context.getString(context,
				R.string.try_Again), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Dismiss before the callback so this dialog is closed whatever the listener does
				// next.
				dialogInterface.dismiss();
				rcb.onTryAgain();
			}
		});
		alertDialogBuilder.setNegativeButton(citrix.android.content.Context.getString(context,
				R.string.disconnect_Button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						dialogInterface.dismiss();
						ccb.onDisconnect();
					}
				});

		final DisconnectListener callback = ccb;

		// A cancel closes the dialog without pressing a button, so without this listener the
		// caller would never hear of it; here it is treated as a disconnect.
		alertDialogBuilder
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dlg) {
						callback.onDisconnect();
					}
				});

		// create alert dialog
		dialog = alertDialogBuilder.create();
	}

	public interface TryAgainListener {
		void onTryAgain();
	}

	public interface DisconnectListener {
		void onDisconnect();
	}

	public void show() {
		if (this.dialog != null)
			dialog.show();
	}

	public void hide() {
		if (this.dialog != null)
			dialog.dismiss();
	}

	public DialogType getType() {
		return DialogType.eViewerConnnectionTryAgain;
	}

	public String getTitle() {
		return citrix.android.content.Context.getString(context, R.string.connection_Lost);
	}

	public String getDetail() {
		return null;
	}
}
