package com.quamevio.viewer.Authentication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quamevio.dialog.BaseDialog;

/**
 * The page shown when the sign-in to the computer failed or timed out: the header and the error
 * detail as its message, OK to go on (accepted) and Cancel to give up (cancelled). onAction moves
 * no bar here; it only keeps the dialog's message current.
 */
public class TimeoutAuthDialog extends BaseDialog {

    public TimeoutAuthDialog(Context context) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setMessage("");
        ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                notifyAccepted();
            }
        });
        ad.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                notifyCancelled();
            }
        });
        dialog = ad.create();
        dialog.setCancelable(true);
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
        showText();
    }

    @Override
    public void setDetail(String message) {
        super.setDetail(message);
        showText();
    }

    private void showText() {
        if (dialog != null) {
            String text = (header == null ? "" : header);
            if (detail != null && detail.length() > 0) {
                text = text.length() > 0 ? text + "\n" + detail : detail;
            }
            ((AlertDialog) dialog).setMessage(text);
        }
    }

    @Override
    protected void onConfirm() {
        notifyAccepted();
    }
}
