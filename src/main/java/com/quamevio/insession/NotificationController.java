/*
 * Decides whether a viewer dialog appears on screen or as a status-bar notification, based on a
 * visibility flag set by the caller. Each showDialog call replaces the held dialog; when the flag
 * is false it shows the dialog, otherwise it posts a notification with the dialog's title and
 * detail. A later setVisible(false) cancels the notification and shows the held dialog, so a
 * dialog raised while the flag was true is not lost. Every notification uses id 1, so each post
 * replaces the last and cancel removes it.
 */
package com.quamevio.insession;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.seltaren.airtop.views.GoToMyPCActivity;
import com.seltaren.worxdesktop.R;
import com.quamevio.insession.ViewerDialog.DialogType;

class NotificationController {
    private boolean          visible;
    private ViewerDialog     currentDialog;
    private Context          context;


    public NotificationController(Context context) {
        this.context = context;
    }

    public void reset() {
        this.dismissDialog();
        this.cancelNotification();
    }

    public DialogType getDialogType() {
        // eUnknown when no dialog is held, e.g. after reset or dismissDialog.
        return (currentDialog == null) ? DialogType.eUnknown : currentDialog.getType();
    }

    public void showDialog(ViewerDialog dialog) {
        dismissDialog();
        this.currentDialog = dialog;

        if (visible == false)
            currentDialog.show();
        else
            this.postNotification(currentDialog.getTitle(), currentDialog.getDetail());
    }

    private void postNotification(String title, String text) {
        // Intent that reopens the activity from the notification
        Intent jumpBack = new Intent(context, GoToMyPCActivity.class);
        // Tapping the notification reopens the activity, and auto-cancel removes the notification
        // once tapped.
        PendingIntent notifyActivity = PendingIntent.getActivity(context, 0, jumpBack, 0);

        String tickerText = citrix.android.content.Context.getString(context, R.string.app_name) + " - " + title;

        Notification.Builder builder = new Notification.Builder(context);

        builder.setAutoCancel(true);
        builder.setContentIntent(notifyActivity);
        builder.setSmallIcon(R.drawable.icon_notification);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(tickerText);
        builder.setContentTitle(title);
        builder.setContentText(text);

        Notification notifyDetails = builder.getNotification();

        NotificationManager nm = (NotificationManager) citrix.android.content.Context.getSystemService(context, Context.NOTIFICATION_SERVICE);

        nm.notify(1, notifyDetails);
    }

    public void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.hide();
            currentDialog = null;
        }
    }

    public void setVisible(boolean vis) {
        // Setting true does not hide a dialog already on screen; only later showDialog calls go to
        // notifications.
        visible = vis;

        if (visible == false) {
            this.cancelNotification();
            if (currentDialog != null)
                currentDialog.show();
        }
    }

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) citrix.android.content.Context.getSystemService(context, Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
    }
}
