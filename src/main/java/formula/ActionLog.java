package formula;

import android.util.Log;

/**
 * Notes a user action of the engine (a sort) in the device log.
 */
public final class ActionLog {
    private static final String TAG = "SheetAction";

    private ActionLog() {}

    public static void record(StringValue action) {
        Log.i(TAG, action != null ? action.toString() : "");
    }
}
