/*
 * Shows a cancellable alert whose title and message come from string resources, and whose message
 * is replaced by each header update. Cancelling by back or an outside touch, and confirming, both
 * call notifyCancelled; cancelling also dismisses the alert.
 */
package com.quamevio.viewer.Authentication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltaren.worxdesktop.R;
import com.quamevio.dialog.BaseDialog;

public class MessageDialog extends BaseDialog {

    @Override
    protected void updateHeaderView(String aHeader) {
        // Calls arriving while dialog is still null are ignored; it is assigned only near the end
        // of the constructor.
        if (dialog != null) {
            ((AlertDialog) dialog).setMessage(aHeader);
        }
    }

    public MessageDialog(Context context) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);

        String aTitle = citrix.android.content.Context.getString(context, R.string.custom_Title);

        ad.setTitle(aTitle);
        ad.setMessage(citrix.android.content.Context.getString(context, R.string.message));

        dialog = ad.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Cancellation from back or an outside touch notifies first, then dismisses.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                notifyCancelled();
                dialog.dismiss();
            }
        });

        applyStep(0);
    }

    @Override
    protected void onConfirm() {
        // Confirming is reported the same way as cancelling.
        notifyCancelled();
    }
}
