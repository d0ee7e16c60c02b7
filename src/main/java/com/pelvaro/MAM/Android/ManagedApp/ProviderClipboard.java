/*
 * Clipboard implementation that keeps clips in the MDX content provider rather than the system
 * clipboard. Every operation first gets a ContentProviderClient through acquireClient. Reads query
 * a clipboard URI, with the action name as the only projected column and the security group as the
 * selection. Writes insert ContentValues holding an action key, a payload, a timestamp and the
 * security group. Clip data crosses the provider as a marshalled Parcel in Base64, and the client
 * is released after use.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.pelvaro.APIContainment.clipboard.CtxClipboardImpl;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.worx.sdk.CtxLog;

public class ProviderClipboard implements CtxClipboardImpl {

    /**
     * On writes, these action names go under ACTION_KEY; on reads, they serve as the queried
     * column. The EXTRA_ keys name the payload fields.
     */
    private static final String ACTION_KEY = "ClipboardAction";
    private static final String ACTION_GET_CLIP_DATA = "GetClipData";
    private static final String ACTION_GET_CLIP_TEXT = "GetClipText";
    private static final String ACTION_HAS_CLIP_DATA = "HasClipData";
    private static final String ACTION_HAS_CLIP_TEXT = "HasClipText";
    private static final String ACTION_PUT_CLIP_DATA = "PutClipData";
    private static final String ACTION_PUT_CLIP_TEXT = "PutClipText";
    private static final String ACTION_CLEAR_CLIP_TEXT = "Clear";
    private static final String EXTRA_CLIP_DATA = "ExtraClipData";
    private static final String EXTRA_CLIP_TEXT = "ExtraClipText";
    private static final String EXTRA_CLIP_TIME = "ExtraClipTime";
    private static final String EXTRA_SECURITY_GROUP = "ExtraSecurityGroup";
    private static final String TAG = "MDX-Clipboard";

    public ProviderClipboard(Context context) {
        //Do nothing
    }

    /**
     * Returns the cursor already moved to its first row, or null if the query gave none or a
     * RemoteException was logged. The caller closes the cursor and releases the client.
     */
    private Cursor queryClipboard(ContentProviderClient client, String action) {
        Cursor cursor = null;
        String securityGroup = PolicyProviderInterface.getSecurityGroup();
        try {
            // The authority is read from MDXProvider on every call, so the URI follows whichever
            // provider is current.
            Uri clipboardUri = new Uri.Builder().scheme("citrix").path("/clipboard").authority(MDXProvider.getCurrentProviderUriAuthority()).build();
            cursor = client.query(clipboardUri, new String[]{action}, securityGroup, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (RemoteException e) {
            CtxLog.Critical(TAG, "Failed to query security group from MDXProvider.", e);
        }
        return cursor;
    }
    
    /**
     * Static so it needs no instance; reset delegates here.
     */
    public static void clearClipboard(){
        Log.d(TAG, "reset called");
        ContentValues actionData = new ContentValues();
        actionData.put(ACTION_KEY, ACTION_CLEAR_CLIP_TEXT);
        sendClipboardAction(actionData);
    }

    /**
     * When no provider client can be acquired, nothing is inserted and the action is dropped.
     */
    private static void sendClipboardAction(ContentValues actionData) {

        ContentProviderClient client = acquireClient();

        if (client != null) {
            try {
                //Include current timestamp and security group
                actionData.put(EXTRA_CLIP_TIME, Long.valueOf(System.currentTimeMillis()));
                String securityGroup = PolicyProviderInterface.getSecurityGroup();
                actionData.put(EXTRA_SECURITY_GROUP, securityGroup);
                Uri clipboardUri = new Uri.Builder().scheme("citrix").path("/clipboard").authority(MDXProvider.getCurrentProviderUriAuthority()).build();
                client.insert(clipboardUri, actionData);
            } catch (RemoteException e) {
                CtxLog.Critical(TAG, "Failed to insert timestamp and security group to MDXProvider.", e);
            } finally {
                // In finally so the client is released even when the insert throws
                // RemoteException.
                client.release();
            }
        }
    }

    /**
     * A missing client, cursor or column all yield false. Otherwise the column text is compared to
     * "true" ignoring case, so "TRUE" counts and "1" does not.
     */
    private boolean queryFlag(String requiredAction) {
        ContentProviderClient client = acquireClient();
        boolean result = false;

        if (client != null) {
            Cursor cursor = queryClipboard(client, requiredAction);
            if (cursor != null) {
                int index = cursor.getColumnIndex(requiredAction);
                if (index != -1) {
                    result = cursor.getString(index).equalsIgnoreCase("true");
                }
                cursor.close();
            }
            client.release();
        }
        return result;
    }

    @Override
    public void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ClipData getPrimaryClip() {
        ClipData result = null;
        ContentProviderClient client = acquireClient();

        if (client != null) {
            Cursor cursor = queryClipboard(client, ACTION_GET_CLIP_DATA);
            if (cursor != null) {
                int index = cursor.getColumnIndex(ACTION_GET_CLIP_DATA);
                if (index != -1) {
                    // The column holds Base64 text of a marshalled Parcel, the format
                    // setPrimaryClip writes.
                    String strResult = cursor.getString(index);
                    byte[] bytes = Base64.decode(strResult, Base64.DEFAULT);
                    if (bytes != null) {
                        Parcel readP = Parcel.obtain();
                        readP.unmarshall(bytes, 0, bytes.length);
                        // unmarshall leaves the position at the end of the data, so it must be
                        // rewound before readValue.
                        readP.setDataPosition(0);
                        result = (ClipData) readP.readValue(Parcelable.class.getClassLoader());
                        readP.recycle();
                    }
                }
                cursor.close();
            }
            client.release();
        }
        Log.d(TAG, "getPrimaryClip returns clip:" + (result == null ? "empty" : "non-empty"));
        // An empty plain-text clip stands in for missing data, so getPrimaryClipDescription can
        // call getDescription without a null check.
        return (result == null) ? ClipData.newPlainText(null, ""): result;
    }

    @Override
    public ClipDescription getPrimaryClipDescription() {
        ClipData clipData = getPrimaryClip();
        return clipData.getDescription();
    }

    @Override
    public CharSequence getText() {
        CharSequence result = null;
        ContentProviderClient client = acquireClient();
        if (client != null) {
            Cursor cursor = queryClipboard(client, ACTION_GET_CLIP_TEXT);
            if (cursor != null) {
                int index = cursor.getColumnIndex(ACTION_GET_CLIP_TEXT);
                if (index != -1) {
                    result = cursor.getString(index);
                }
                cursor.close();
            }
            client.release();
        }
        Log.d(TAG, "getText Text Len:" + (result == null ? 0 : result.length()));

        // Unlike getPrimaryClip, this returns null when nothing could be read.
        return result;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean hasPrimaryClip() {
        Boolean ret = queryFlag(ACTION_HAS_CLIP_DATA);
        Log.d(TAG, "hasPrimaryClip:" + ret);
        return ret;
    }

    @Override
    public boolean hasText() {
        Boolean ret = queryFlag(ACTION_HAS_CLIP_TEXT);
        Log.d(TAG, "hasText:" + ret);
        return ret;
    }

    /**
     * Tells callers that clips live in the provider, not the system clipboard.
     */
    @Override
    public boolean isAndroidSystemClipboard() {
        return false;
    }

    @Override
    public void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {

    }

    @Override
    public void reset() {
        clearClipboard();
    }

    /**
     * The provider is confirmed or migrated before a client is acquired for the discovered
     * authority. If either step fails, an error is logged and null is returned, which every caller
     * treats as no clipboard.
     */
    private static ContentProviderClient acquireClient() {
        ContentResolver cr = PolicyManager.getCtxContentResolver();
        // Ensure provider binding
        if (MDXDiscovery.confirmOrMigrateProvider(PolicyManager.getContext())) {
            // Grab a content provider
            ContentProviderClient client = cr.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
            if (client != null) {
                return client;
            }
        }
        CtxLog.Error(TAG, "Failed to find MDX Provider in the installed version of Citrix Receiver");
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setPrimaryClip(ClipData clip) {
        Log.d(TAG, "setPrimaryClip Clip content size:" + (clip == null ? 0 : clip.getItemCount()));
        ContentValues actionData = new ContentValues();
        // A null clip is stored as an empty plain-text clip, so a write always carries a clip.
        clip = (clip == null) ? ClipData.newPlainText("", ""): clip;
        Parcel writeP = Parcel.obtain();
        writeP.writeValue(clip);
        // The marshalled Parcel bytes are Base64-encoded so they can travel as a string column
        // value; getPrimaryClip reverses this.
        String strClip = Base64.encodeToString(writeP.marshall(), Base64.NO_PADDING);
        actionData.put(ACTION_KEY, ACTION_PUT_CLIP_DATA);
        actionData.put(EXTRA_CLIP_DATA, strClip);
        writeP.recycle();
        sendClipboardAction(actionData);
    }

    @Override
    public void setText(CharSequence text) {
        // Null text becomes an empty string, so the write still goes out with an empty payload
        // instead of being skipped.
        text = (text == null) ? "" : text;
        Log.d(TAG, "setText Text Length:" + text.length());
        ContentValues actionData = new ContentValues();
        actionData.put(ACTION_KEY, ACTION_PUT_CLIP_TEXT);
        actionData.put(EXTRA_CLIP_TEXT, text.toString());
        sendClipboardAction(actionData);
    }
}
