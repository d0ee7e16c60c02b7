package com.pelvaro.worx.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MDX logger: leveled logging to logcat (Critical=1, Error=2, Warning=3, Info=4, Detail=5, DebugN=5+N)
 * and a support bundle of named byte blobs kept in the app's files folder.
 */
public final class CtxLog {
    public static final int LEVEL_CRITICAL = 1;
    public static final int LEVEL_ERROR = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_DETAIL = 5;

    private static volatile int level = LEVEL_INFO;
    private static volatile File bundleDir;
    private static volatile boolean fileLogging;

    private CtxLog() {
    }

    public static synchronized void initialize(Context context, boolean debug) {
        if (context != null) {
            bundleDir = new File(context.getFilesDir(), "mdxlogs");
        }
        level = debug ? LEVEL_DETAIL + 10 : LEVEL_INFO;
        refreshFileLogger();
    }

    public static synchronized void refreshFileLogger() {
        fileLogging = bundleDir != null && (bundleDir.isDirectory() || bundleDir.mkdirs());
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static synchronized void addToSupportBundle(String name, byte[] data) {
        if (!fileLogging || name == null || data == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(bundleDir, name))) {
            out.write(data);
        } catch (IOException e) {
            Log.w("MDX-Log", "Failed to add " + name + " to the support bundle", e);
        }
    }

    public static synchronized void clearLogs() {
        File dir = bundleDir;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void log(int lvl, int priority, String tag, String msg, Throwable t) {
        if (lvl > level) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? "MDX" : tag, text);
    }

    public static void Critical(String tag, String msg) { log(LEVEL_CRITICAL, Log.ERROR, tag, msg, null); }
    public static void Critical(String tag, String msg, Throwable t) { log(LEVEL_CRITICAL, Log.ERROR, tag, msg, t); }
    public static void Error(String tag, String msg) { log(LEVEL_ERROR, Log.ERROR, tag, msg, null); }
    public static void Error(String tag, String msg, Throwable t) { log(LEVEL_ERROR, Log.ERROR, tag, msg, t); }
    public static void Warning(String tag, String msg) { log(LEVEL_WARNING, Log.WARN, tag, msg, null); }
    public static void Warning(String tag, String msg, Throwable t) { log(LEVEL_WARNING, Log.WARN, tag, msg, t); }
    public static void Info(String tag, String msg) { log(LEVEL_INFO, Log.INFO, tag, msg, null); }
    public static void Info(String tag, String msg, Throwable t) { log(LEVEL_INFO, Log.INFO, tag, msg, t); }
    public static void Detail(String tag, String msg) { log(LEVEL_DETAIL, Log.DEBUG, tag, msg, null); }
    public static void Detail(String tag, String msg, Throwable t) { log(LEVEL_DETAIL, Log.DEBUG, tag, msg, t); }
    /** A message followed by the value it is about. */
    public static void Detail(String tag, String msg, String value) { log(LEVEL_DETAIL, Log.DEBUG, tag, msg + value, null); }

    /** Debug at level 1..10 is log level 6..15. */
    public static void Debug(String tag, int lvl, String msg) { log(lvl, Log.VERBOSE, tag, msg, null); }
    public static void Debug1(String tag, String msg) { Debug(tag, LEVEL_DETAIL + 1, msg); }
    public static void Debug1(String tag, String msg, Throwable t) { log(LEVEL_DETAIL + 1, Log.VERBOSE, tag, msg, t); }
    public static void Debug5(String tag, String msg) { Debug(tag, LEVEL_DETAIL + 5, msg); }
    public static void Debug8(String tag, String msg) { Debug(tag, LEVEL_DETAIL + 8, msg); }
    public static void Debug9(String tag, String msg) { Debug(tag, LEVEL_DETAIL + 9, msg); }
    public static void Debug10(String tag, String msg) { Debug(tag, LEVEL_DETAIL + 10, msg); }
}
