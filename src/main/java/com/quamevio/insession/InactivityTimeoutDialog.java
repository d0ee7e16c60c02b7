/*
 * Builds a dialog shown after the session is disconnected, with a fixed title and a
 * caller-supplied message, and hands the user's choice to one of two callbacks. The reconnect and
 * close buttons each dismiss the dialog and then call their listener, while a cancel such as the
 * back key counts as close. The dialog is built once in the constructor, and show and hide only
 * display or dismiss it; getType and getTitle describe it to NotificationController.
 */
package com.quamevio.insession;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltaren.worxdesktop.R;

class InactivityTimeoutDialog implements ViewerDialog {
    private AlertDialog dialog;
    private Context     context;

    public InactivityTimeoutDialog(Context context, String detail, ReconnectListener rcb, CloseListener ccb) {
        this.dialog = null;

        this.context = context;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // Set the dialog title and the message
        alertDialogBuilder.setTitle(citrix.android.content.Context.getString(context, R.string.disconnected_Text));
        alertDialogBuilder.setMessage(detail);

        // Reconnect on the positive button, close on the negative one
        alertDialogBuilder.setPositiveButton(
            citrix.android.content.Context.getString(context, R.string.reconnect_Button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    rcb.onReconnect();
                }
            });
        alertDialogBuilder.setNegativeButton(
            citrix.android.content.Context.getString(context, R.string.close_Button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    ccb.onClose();
                }
            });

        final CloseListener callback = ccb;

        // Routing cancel to close means a back press still notifies the caller, the same as the
        // negative button.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dlg) {
                callback.onClose();
            }
        });

        // create alert dialog
        dialog = alertDialogBuilder.create();
    }

    public interface ReconnectListener {
        void onReconnect();
    }

    public interface CloseListener {
        void onClose();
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
        return DialogType.eInactivityTimeout;
    }

    public String getTitle() {
        return citrix.android.content.Context.getString(context, R.string.disconnected_Text);
    }

    /**
     * Returns null, so a notification posted for this dialog has a title but no body; the detail
     * passed to the constructor appears only in the dialog itself.
     */
    public String getDetail() {
        return null;
    }
}
