package com.seltaren.airtop.views;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.seltaren.airtop.controllers.SharedFileController;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.utils.FileListAdapter2;

/**
 * Shown while the link of a remote file is being made: the file's name and, while the link is
 * pending, a spinner; then the link, which it puts on the clipboard or hands to a sending app.
 */
public class ShareLinkDialog extends ProgressDialog {

    public ShareLinkDialog(Context context, RemoteFile file) {
        super(context);
        setTitle(file.getName());
        setIndeterminate(true);
        setCancelable(true);
        SharedFileController.getInstance().setLinkDialog(this);
    }

    public void setLinkPending(boolean pending) {
        setIndeterminate(pending);
        setMessage(pending ? "\u2026" : "");
    }

    /** Shows the file's link, then copies it (ACTION_COPY_LINK) or hands it to a sending app. */
    public void setLink(String link, int action) {
        setLinkPending(false);
        setMessage(link);
        if (action == FileListAdapter2.ACTION_COPY_LINK) {
            ClipboardManager clipboard = (ClipboardManager) citrix.android.content.Context.getSystemService(getContext(),
                    Context.CLIPBOARD_SERVICE);
            citrix.android.content.ClipboardManager.setPrimaryClip(clipboard, ClipData.newPlainText("link", link));
        } else {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
            citrix.android.content.Context.startActivity(getContext(), send);
        }
    }
}
