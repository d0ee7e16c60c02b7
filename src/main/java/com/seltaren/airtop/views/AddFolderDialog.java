package com.seltaren.airtop.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.seltaren.airtop.controllers.SharedFileController;
import com.seltaren.worxdesktop.R;

/**
 * Asks for the name of a new folder in the file-sharing folder being browsed and requests it
 * (SharedFileController.addFolder); the activity closes it when the folder is made.
 */
public class AddFolderDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public AddFolderDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        final EditText nameField = new EditText(activity);
        nameField.setSingleLine(true);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.custom_Title)
                .setView(nameField)
                .setPositiveButton(R.string.ok_Button, null)
                .setNegativeButton(R.string.cancel_Button, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        String name = nameField.getText().toString().trim();
                        if (!name.isEmpty()) {
                            SharedFileController.getInstance().addFolder(name);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
