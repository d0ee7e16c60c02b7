/*
 * Shows a cancelable alert with a caller-chosen title and message and no buttons, so it closes
 * only when the user cancels (back key or a touch outside) or hide is called. On cancel the
 * callback runs first and the dialog is then dismissed.
 */
package com.quamevio.insession;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltaren.worxdesktop.R;

/**
 * Cancelable dialog showing a title and a message.
 */
class InfoDialog implements ViewerDialog {
    private AlertDialog dialog;
    private Context     context;

    public InfoDialog(Context context, String detail, String title, CancelCallback cb) {
        this.dialog = null;

        this.context = context;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // Set the dialog title and the message
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(detail);

        // create alert dialog
        dialog = alertDialogBuilder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final CancelCallback callback = cb;

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dlg) {
                callback.onCancel3();
                dialog.dismiss();
            }
        });
    }

    public interface CancelCallback {
        void onCancel3();
    }

    public void show() {
        if (this.dialog != null)
            dialog.show();
    }

    public void hide() {
        // dismiss does not fire the cancel listener, so hiding does not call onCancel3.
        if (this.dialog != null)
            dialog.dismiss();
    }

    public DialogType getType() {
        return DialogType.eDisconnected;
    }

    /**
     * Returns the fixed disconnected title, not the title given to the constructor, so a
     * notification for this dialog shows that fixed text.
     */
    public String getTitle() {
        return citrix.android.content.Context.getString(context, R.string.disconnected_Text);
    }

    public String getDetail() {
        return null;
    }
}
