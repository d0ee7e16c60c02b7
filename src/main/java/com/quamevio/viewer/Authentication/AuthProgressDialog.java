package com.quamevio.viewer.Authentication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quamevio.dialog.BaseDialog;

/**
 * Progress of the sign-in to the computer: a horizontal bar moved by onAction with the percentage
 * of the connection step reached, the header as its message. Cancelling reports cancellation.
 */
public class AuthProgressDialog extends BaseDialog {

    public AuthProgressDialog(Context context) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setIndeterminate(false);
        dialog = progress;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                notifyCancelled();
            }
        });
        applyStep(STEP_INIT);
    }

    @Override
    protected void updateHeaderView(String message) {
        if (dialog != null) {
            ((ProgressDialog) dialog).setMessage(message == null ? "" : message);
        }
    }

    @Override
    public void onAction(int percent) {
        ((ProgressDialog) dialog).setProgress(percent);
    }

    @Override
    protected void onConfirm() {
    }
}
