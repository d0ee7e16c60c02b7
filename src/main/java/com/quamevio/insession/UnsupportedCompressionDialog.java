/*
 * Shows a cancelable, button-less notice whose message names a compression setting, inserted as
 * the first MessageFormat argument of a string resource. The user closes it with the back key or a
 * touch outside, which calls onDismiss and then dismisses it; hide dismisses without calling the
 * listener, since dismiss does not fire the cancel listener. getType and getTitle let
 * NotificationController identify it and title a notification.
 */
package com.quamevio.insession;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;

public class UnsupportedCompressionDialog implements ViewerDialog {
	private AlertDialog dialog;
	private Context context;

	public UnsupportedCompressionDialog(Context context, String compression,
			DismissListener cb) {
		dialog = null;
		this.context = context;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// Set the dialog title and the message
		alertDialogBuilder.setTitle(citrix.android.content.Context.getString(context,
				R.string.update_preferences));

		String msgTemplate = citrix.android.content.Context.getString(context,
				R.string.unsupportedCompressionMessage);
		// The compression name fills {0} in the template; MessageFormat formats a null name as the
		// text "null".
		String message = MessageFormat.format(msgTemplate, compression);
		alertDialogBuilder.setMessage(message);

		// create alert dialog
		dialog = alertDialogBuilder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		final DismissListener callback = cb;

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dlg) {
				callback.onDismiss();
				dialog.dismiss();
			}
		});
	}

	public interface DismissListener {
		void onDismiss();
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
		return DialogType.eUnsupportedCompressionType;
	}

	public String getTitle() {
		return citrix.android.content.Context.getString(context, R.string.update_preferences);
	}

	public String getDetail() {
		return null;
	}

}
