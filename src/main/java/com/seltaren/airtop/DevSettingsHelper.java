package com.seltaren.airtop;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

/**
 * Helper class used to determine state of Dev Settings and optionally present a dialog to either
 * allow easy access to modifying the setting or modifying nothing.
 */
public class DevSettingsHelper {

    /**
     * Shared across calls and non-null while a dialog from this helper is pending. Either button
     * or a cancel resets it, and a call from another context replaces it, so such a call builds a
     * fresh dialog with its own listener.
     */
    static AlertDialog.Builder dialogBuilder;
    static String TAG = "DevSettingsHelper:";

    public interface DialogResultListener {
        void onPositive();
        void onNegative();
    }

    public static void showFinishActivitiesDialog(final Context context, final DialogResultListener listener) {

        Log2.debug(TAG+"show dialog for finish activities");

        // A builder kept from an earlier call is shown again only for that call's own context (its
        // dialog's themed wrapper has it as base); a new caller, such as the activity re-created
        // after the old one was destroyed with the dialog showing, gets a builder of its own.
        if (dialogBuilder == null || ((ContextWrapper) dialogBuilder.getContext()).getBaseContext() != context) {
            dialogBuilder = new AlertDialog.Builder(context);

            dialogBuilder.setTitle( citrix.android.content.Context.getString(context,R.string.dontKeepActivities_title) );
            dialogBuilder.setMessage( citrix.android.content.Context.getString(context,R.string.dontKeepActivities_message) );

            dialogBuilder.setPositiveButton(citrix.android.content.Context.getString(context,R.string.ok_Button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogBuilder = null;
                    listener.onPositive();
                }
            });

            dialogBuilder.setNegativeButton(citrix.android.content.Context.getString(context,R.string.cancel_Button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogBuilder = null;
                    listener.onNegative();
                }
            });

            // Cancel by back press or an outside touch counts as negative.
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogBuilder = null;
                    listener.onNegative();
                }
            });

            dialogBuilder.show();
        } else {
            dialogBuilder.show();
        }
    }

    /**
     * Open the developer settings view so that the user can choose new behaviour.
     */
    public static void openDevSettings(final Context context) {
        // A device with no activity for this action gets only a log entry.
        try {
            // open dev settings view
           citrix.android.content.Context.startActivity(context, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Log2.error(TAG+"Native Settings App not found " +e.getMessage());
        }
    }

    /**
     * Check the current setting of "Always finish activities".
     * @param context
     * @return true for always.
     */
    public static boolean isAlwaysFinishActivities(final Context context) {
        // An absent value reads as 0, so only a stored 1 returns true.
        return Settings.System.getInt(citrix.android.content.Context.getContentResolver(context), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
    }
}
