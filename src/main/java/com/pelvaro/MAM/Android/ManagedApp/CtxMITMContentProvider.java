/*
 * Exposes one boolean, whether the proxy socket is closed, through a content provider that is read
 * with a ContentResolver. querySocketClosed builds a content URI from the package name, a fixed
 * suffix and the path socketClosed. The provider's onCreate registers that same authority and
 * path. Its query answers with a one-row, one-column cursor holding 1 or 0 from
 * Helper.isSocketClosed, so the authority, path and column name must stay identical on both sides.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.worx.sdk.CtxLog;

public class CtxMITMContentProvider extends ContentProvider {
	private static final int socketClosedKey = 1;
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private String authority;

	public static boolean querySocketClosed(Context context)
	{
		boolean bSocketClosed = false;
		// The caller's binder identity is cleared before the query and restored after the cursor
		// is closed, so the query runs under this process's identity.
		long identity = Binder.clearCallingIdentity();

		String authority = context.getPackageName() + "." + "com.pelvaro.managedApp.MITM";
        Uri uri = new Uri.Builder().path("socketClosed").authority(authority).scheme("content").build();

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        // A null cursor, an empty cursor or any stored value other than 1 leaves the result false.
        if (cursor != null)
        {
        	if (cursor.moveToFirst())
        	{
        		int ordinalSocketClosed = cursor.getColumnIndex("socketClosed");
        		int intSocketClosed = cursor.getInt(ordinalSocketClosed);
        		if (intSocketClosed == 1)
        			bSocketClosed = true;
        	}
        	cursor.close();
        }

        Binder.restoreCallingIdentity(identity);

        return bSocketClosed;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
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
	public boolean onCreate() {
		authority = getContext().getPackageName() + "." + "com.pelvaro.managedApp.MITM";

		uriMatcher.addURI(authority, "socketClosed", socketClosedKey);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		MatrixCursor cursor = null;
		// A URI that does not match the registered path is logged and gets a null cursor.
		switch(uriMatcher.match(uri)) {
		case socketClosedKey:
			cursor = new MatrixCursor(new String[] {"socketClosed"});
			boolean bSocketClosed = Helper.isSocketClosed();

			cursor.addRow(new Object[] {bSocketClosed?1:0});
			CtxLog.Info("MDX-MITM",  "MITM Socket closed = " + bSocketClosed);
			break;
		default:
			CtxLog.Critical("MDX-MITM", "Failed to query with unknown uri, " + uri.toString());
			break;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
