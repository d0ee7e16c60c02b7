package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltaren.worxdesktop.R;

/**
 * A message with a title and one button; the listener hears when it closes.
 */
public class MessageDialog {
    public interface Listener {
        void onClose();
    }

    private final AlertDialog dialog;

    public MessageDialog(Context context, String title, String message, final Listener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok_Button, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
