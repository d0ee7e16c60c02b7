package com.seltaren.airtop.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.utils.SendEmailTask;
import com.seltaren.worxdesktop.R;

/**
 * Adds a computer: offers to e-mail the signed-in user the link to the host installer
 * (HostController.startLoadTask, which runs SendEmailTask) and tells whether it was sent.
 */
public class AddComputerDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public AddComputerDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.add_computer)
                .setMessage(R.string.install_product)
                .setPositiveButton(R.string.ok_Button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        HostController.getInstance().startLoadTask(activity, new SendEmailTask.ResultCallback() {
                            @Override
                            public void onResult(String hostLink, int resultCode, String resultUrl) {
                                boolean sent = resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(hostLink);
                                Toast.makeText(activity, sent ? R.string.email_sent_dialog : R.string.email_not_sent_dialog,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel_Button, null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
