/*
 * Forwards local clipboard text to the remote host. Once register() adds this instance as a
 * primary-clip listener, each clipboard change is read and filtered to plain text or HTML. The
 * text is then coerced to a string and passed to DashBoardJNIController. Both register() and
 * unregister() use the application context's clipboard service, so they affect the same listener
 * slot.
 */
package com.seltaren.airtop.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.DashBoardJNIController;
import com.quamevio.support.TraceLog;

public class ClipboardSyncListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final String TAG = "ClipboardChangeListener";

    public void onPrimaryClipChanged() {
        TraceLog.log(TAG + " primary Clip change found");
        Context context = citrix.android.app.Application.getApplicationContext(GoToMyPCApplication
                .getInstance());
        ClipboardManager clipboard = (ClipboardManager) citrix.android.content.Context
                .getSystemService(context, Context.CLIPBOARD_SERVICE);
        String text;
        // When there is no primary clip, nothing is sent.
        if (citrix.android.content.ClipboardManager.hasPrimaryClip(clipboard)) {
            ClipData.Item item;
            ClipData clipData =
                    citrix.android.content.ClipboardManager.getPrimaryClip(clipboard);
            // Only clips described as text/plain or text/html are forwarded; clips of any other
            // type are ignored.
            boolean valid = false;

            // We support only these types of clipboard contents
            if (clipData.getDescription().hasMimeType("text/plain")
                    || clipData.getDescription().hasMimeType("text/html"))
                valid = true;

            if (valid) {
                // Only the first item of the clip is sent; any further items are ignored.
                item = clipData.getItemAt(0);
                // coerceToText gives the item's text form, and a null result sends nothing.
                CharSequence csText = item.coerceToText(context);
                if (null != csText) {
                    text = csText.toString();
                    // Log only the length; clipboard contents may be sensitive.
                    TraceLog.log(TAG + " Clip text length = " + text.length());
                    DashBoardJNIController.getInstance().sendClipboardTextToHost(text);
                }
            }
        }
    }

    /**
     * Uses the application context rather than an Activity, so the listener's lifetime is not tied
     * to any screen.
     */
    public void register() {
        TraceLog.log(TAG + " Register Client clipboard change listener");
        citrix.android.content.ClipboardManager
                .addPrimaryClipChangedListener((ClipboardManager) citrix.android.content.Context
                        .getSystemService(Application.getApplicationContext(GoToMyPCApplication
                                .getInstance()), Context.CLIPBOARD_SERVICE), this);
    }

    /**
     * Must be called on the same instance that registered, since the listener is removed by
     * identity.
     */
    public void unregister() {
        TraceLog.log(TAG + " Un-register Client clipboard change listener");
        citrix.android.content.ClipboardManager
                .removePrimaryClipChangedListener((ClipboardManager) citrix.android.content.Context
                        .getSystemService(Application.getApplicationContext(GoToMyPCApplication
                                .getInstance()), Context.CLIPBOARD_SERVICE),
                        this);
    }
}
