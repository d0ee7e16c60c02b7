package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;

import com.seltaren.worxdesktop.R;

/**
 * The help popup of the computer sign-in page: what the accounts of the computer are and why the
 * page asks for them. Dismissed with OK.
 */
public class WhatsThisDialog {
    private final AlertDialog dialog;

    public WhatsThisDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.viewer_whats_this_title)
                .setMessage(R.string.viewer_whats_this_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
