package com.seltaren.airtop.views;

import android.app.ProgressDialog;
import android.content.Context;

import com.seltaren.airtop.model.RemoteFile;

/**
 * Shown while the link of a remote file is being made: the file's name and, while the link is
 * pending, a spinner.
 */
public class ShareLinkDialog extends ProgressDialog {

    public ShareLinkDialog(Context context, RemoteFile file) {
        super(context);
        setTitle(file.getName());
        setIndeterminate(true);
        setCancelable(true);
    }

    public void setLinkPending(boolean pending) {
        setIndeterminate(pending);
        setMessage(pending ? "\u2026" : "");
    }
}
