/*
 * Shows an inactivity warning whose message counts down the seconds left, driven by a
 * CountDownTimer that the constructor starts at once. Each tick re-formats the message with the
 * host name and the remaining whole seconds, and at the end the text switches to an expiry notice
 * without calling any listener. Keep active, disconnect and cancel each stop the timer before
 * calling their listener, with cancel counting as keep active; hide also stops the timer.
 */
package com.quamevio.insession;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;

/**
 * The Inactivity Warning Dialog displays a timer counting down the timeout
 * period.
 */
class InactivityWarningDialog implements ViewerDialog {
    private AlertDialog dialog;
    private Context     context;
    /**
     * The button and cancel listeners read this field before the constructor assigns it; they only
     * run after the dialog is shown, by which time it is set.
     */
    private CountDownTimer timer;

    public interface KeepActiveListener {
        void onKeepActive();
    }

    public interface DisconnectListener {
        void onDisconnect();
    }

    InactivityWarningDialog(Context context, String hostName, int timeoutSec,
                                     KeepActiveListener keepActiveListener, DisconnectListener disconnectListener) {
        this.dialog = null;
        this.context = context;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // Set the dialog title and the message
        alertDialogBuilder.setTitle(citrix.android.content.Context.getString(context, R.string.inactivity_Warning));

        String msgTemplate = citrix.android.content.Context.getString(context, R.string.inactivity_Text);
        // The template's first argument gets the host name and the second the full timeout in
        // seconds, which each tick later replaces with the seconds left.
        String message = MessageFormat.format(msgTemplate, hostName, timeoutSec);
        alertDialogBuilder.setMessage(message);

        // Keep the session active on the positive button, disconnect on the negative one
        alertDialogBuilder.setPositiveButton(
            citrix.android.content.Context.getString(context, R.string.keep_Active), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    timer.cancel();
                    keepActiveListener.onKeepActive();
                }
            });

        alertDialogBuilder.setNegativeButton(
            citrix.android.content.Context.getString(context, R.string.disconnect_Button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    timer.cancel();
                    disconnectListener.onDisconnect();
                }
            });

        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dlg) {
                // A cancel keeps the session active rather than disconnecting.
                timer.cancel();
                keepActiveListener.onKeepActive();
            }
        });

        // create alert dialog
        dialog = alertDialogBuilder.create();

        // The timer starts in the constructor, not in show, so the countdown runs even while the
        // dialog is replaced by a notification.
        timer = new CountDownTimer(timeoutSec * 1000, 1000) {
            public void onTick(long millis) {
                String msgTemplate = citrix.android.content.Context.getString(context, R.string.inactivity_Text);
                // Integer division truncates: 29850 ms left shows as 29 seconds.
                String message = MessageFormat.format(msgTemplate, hostName, millis/1000);
                dialog.setMessage(message);
            }

            public void onFinish() {
                // Only the text changes; the dialog stays open and no callback fires, so the
                // caller decides what happens when time runs out.
                dialog.setMessage(citrix.android.content.Context.getString(context, R.string.time_Expired));
            }
        };

        timer.start();
    }

    public void show() {
        if (this.dialog != null)
            dialog.show();
    }

    public void hide() {
        // Cancel first so no later tick writes into a dismissed dialog.
        timer.cancel();
        if (this.dialog != null)
            dialog.dismiss();
    }

    public DialogType getType() {
        return DialogType.eInactivityWarning;
    }

    public String getTitle() {
        return citrix.android.content.Context.getString(context, R.string.inactivity_Warning);
    }

    public String getDetail() {
        return null;
    }
}
