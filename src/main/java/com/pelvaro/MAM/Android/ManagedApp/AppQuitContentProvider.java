package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.LongSetting;

/**
 * Enabled while the app has a quit pending (see ManagedAppHelper.enableAppQuitProvider); the
 * agent reads the quit time from it, and deleting through it quits the app's processes.
 */
public class AppQuitContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{"QuitTime"});
        c.addRow(new Object[]{AppStateManager.getLong(LongSetting.quitTime)});
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        AppStateManager.setLong(LongSetting.quitTime, System.currentTimeMillis());
        ManagedAppHelper.killAllAppProcesses(getContext());
        return 1;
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
