package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.IntSetting;
import com.pelvaro.worx.sdk.CtxLog;

/**
 * Diagnostics of the app for the management agent (&lt;package&gt;.com.pelvaro.managedApp.diag): the
 * current logging settings. Changes to them are announced on its URI. It answers only while enabled.
 */
public class DiagContentProvider extends ContentProvider {
    static final String AUTHORITY_SUFFIX = ".com.pelvaro.managedApp.diag";
    private static volatile boolean enabled = true;
    private static volatile Context appContext;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** Re-reads the logging settings into the logger; with notify, announces the change. */
    public static void updateLoggingSettings(boolean notify) {
        CtxLog.refreshFileLogger();
        if (notify) {
            notifyLoggingChanged(false);
        }
    }

    public static void notifyLoggingChanged(boolean selfChange) {
        Context context = appContext;
        if (context != null) {
            Uri uri = new Uri.Builder().scheme("content").authority(context.getPackageName() + AUTHORITY_SUFFIX)
                    .path("logging").build();
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public boolean onCreate() {
        appContext = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!enabled) {
            return null;
        }
        MatrixCursor c = new MatrixCursor(new String[]{"level", "mode", "maxFileCount", "maxFileSize", "disabled"});
        c.addRow(new Object[]{AppStateManager.getInt(IntSetting.loggingLevel), AppStateManager.getInt(IntSetting.loggingMode),
                AppStateManager.getInt(IntSetting.loggingMaxFileCount), AppStateManager.getInt(IntSetting.loggingMaxFileSize),
                AppStateManager.getInt(IntSetting.loggingDisabled)});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
