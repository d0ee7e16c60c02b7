package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.seltaren.airtop.VersionInfo;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.worxdesktop.R;

/**
 * Asks for a computer's new name and hands it to HostController.renameHost. An empty name or one
 * with characters the broker refuses is not sent.
 */
public class RenameHostDialog {
    private final Context context;
    private final VersionInfo host;

    public RenameHostDialog(Context context, VersionInfo host) {
        this.context = context;
        this.host = host;
    }

    public void show() {
        final EditText nameField = new EditText(context);
        nameField.setSingleLine(true);
        nameField.setText(host.getName());
        nameField.setSelectAllOnFocus(true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.hostName)
                .setView(nameField)
                .setPositiveButton(R.string.ok_Button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameField.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(context, R.string.noComputerName, Toast.LENGTH_SHORT).show();
                        } else if (HostController.getInstance().containsInvalidChars(name)) {
                            Toast.makeText(context, R.string.invalidComputerName, Toast.LENGTH_SHORT).show();
                        } else if (!name.equals(host.getName())) {
                            HostController.getInstance().renameHost(host, name);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_Button, null)
                .show();
    }
}
