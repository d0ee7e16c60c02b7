package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Shares the managed-app state between the app's processes, in the memory of the process that
 * hosts the provider (&lt;package&gt;.com.pelvaro.managedApp.appState): the serialized GlobalState
 * with its version (path appState), the MITM proxy id and port (mitmState), whether the network
 * is blocked (networkBlocked) and the loopback proxy port (mitmLoopbackPort). A write notifies
 * the observers of its path.
 */
public class AppStateContentProvider extends ContentProvider {
    static final String AUTHORITY_SUFFIX = ".com.pelvaro.managedApp.appState";

    private static final Object lock = new Object();
    private static String stateVersion;
    private static String encodedState;
    private static String proxyId = "";
    private static int proxyPort = -1;
    private static int networkBlocked = 0;
    private static int loopbackPort = -1;

    static Uri uri(Context context, String path) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + AUTHORITY_SUFFIX).path(path).build();
    }

    /** {version, encoded state} of the last state written, or null when none was. */
    public static String[] readState(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri(context, "appState"), null, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0) && !cursor.isNull(1)) {
                return new String[]{cursor.getString(0), cursor.getString(1)};
            }
        } catch (RuntimeException e) {
            // provider not there
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Stores the state under a new version (the time of writing, kept increasing). */
    public static void writeState(Context context, GlobalState state) {
        ContentValues values = new ContentValues();
        long version = System.currentTimeMillis();
        if (state instanceof ProcessState) {
            ProcessState ps = (ProcessState) state;
            version = Math.max(version, ps.timestamp + 1);
            ps.timestamp = version;
        }
        values.put("version", String.valueOf(version));
        values.put("state", state.toString());
        try {
            context.getContentResolver().update(uri(context, "appState"), values, null, null);
        } catch (RuntimeException e) {
            // provider not there: the state stays in this process only
        }
    }

    public static void registerObserver(Context context, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(uri(context, "appState"), false, observer);
    }

    public static void unregisterObserver(Context context, ContentObserver observer) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getLastPathSegment();
        synchronized (lock) {
            if ("appState".equals(path)) {
                MatrixCursor c = new MatrixCursor(new String[]{"version", "state"});
                c.addRow(new Object[]{stateVersion, encodedState});
                return c;
            } else if ("mitmState".equals(path)) {
                MatrixCursor c = new MatrixCursor(new String[]{"proxyId", "proxyPort"});
                c.addRow(new Object[]{proxyId, proxyPort});
                return c;
            } else if ("networkBlocked".equals(path)) {
                MatrixCursor c = new MatrixCursor(new String[]{"networkBlocked"});
                c.addRow(new Object[]{networkBlocked});
                return c;
            } else if ("mitmLoopbackPort".equals(path)) {
                MatrixCursor c = new MatrixCursor(new String[]{"loopbackPort"});
                c.addRow(new Object[]{loopbackPort});
                return c;
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String path = uri.getLastPathSegment();
        int count = 0;
        synchronized (lock) {
            if ("appState".equals(path)) {
                stateVersion = values.getAsString("version");
                encodedState = values.getAsString("state");
                count = 1;
            } else if ("mitmState".equals(path)) {
                if (values.containsKey("proxyId")) {
                    proxyId = values.getAsString("proxyId");
                }
                if (values.containsKey("proxyPort")) {
                    proxyPort = values.getAsInteger("proxyPort");
                }
                count = 1;
            } else if ("networkBlocked".equals(path)) {
                networkBlocked = values.getAsInteger("networkBlocked");
                count = 1;
            } else if ("mitmLoopbackPort".equals(path)) {
                loopbackPort = values.getAsInteger("loopbackPort");
                count = 1;
            }
        }
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
