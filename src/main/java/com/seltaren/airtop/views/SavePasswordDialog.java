package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltaren.worxdesktop.R;

import junit.framework.Assert;

/**
 * Dialog asking the user whether to store their password.
 */
public class SavePasswordDialog {

    /**
     * Holds the AlertDialog.
     */
    private AlertDialog dialog = null;

    /**
     * Construct instance of SavePasswordDialog
     *
     * @param context
     *            The context this dialog is part of
     * @param listener
     *            Listener for user choice
     */
    public SavePasswordDialog(Context context, final SavePasswordListener listener) {
        // A null listener fails here at construction, not later on a click.
        Assert.assertNotNull(listener);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(citrix.android.content.Context.getString(context, R.string.savePassword));
        builder.setMessage(citrix.android.content.Context.getString(context, R.string.confirmSavePassword));
        builder.setPositiveButton(citrix.android.content.Context.getString(context, R.string.yes_Button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the listener runs, so the listener can open
                        // other UI.
                        dialog.dismiss();
                        listener.onChoice(true);

                    }
                });
        builder.setNegativeButton(citrix.android.content.Context.getString(context, R.string.no_Button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onChoice(false);

                    }
                });
        // Back or a touch outside the dialog reports false. A button dismiss does not trigger
        // cancel, so each outcome reports once.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onChoice(false);
            }
        });

        // The dialog is built here and only displayed by show().
        dialog = builder.create();
    }

    /**
     * Listener to be implemented and provided by enclosing item displaying the
     * dialog
     */
    public static interface SavePasswordListener {

        /**
         * Invoked with the user's choice; a cancelled dialog counts as no.
         */
        public void onChoice(final boolean choice);
    }

    /**
     * Displays the dialog
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
