/*
 * Reads the device's memory figures from ActivityManager, logs them, and stores them as kilobyte
 * strings in ReportProblemModel for problem reports.
 */
package com.seltaren.airtop.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.seltaren.airtop.model.ReportProblemModel;
import com.seltaren.log.Log2;

public class AppMemoryUtils {
    private static String LOG_PREFIX = "AppMemoryUtils: ";

    @SuppressLint("NewApi")
    public static void logMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) citrix.android.content.Context.getSystemService(context, Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Log2.info(LOG_PREFIX + " memoryInfo.availMem " + memoryInfo.availMem + "\n");

        // Integer division truncates to whole kilobytes, for example 3,221,225,472 bytes gives
        // 3145728 kb.
        Long availMemKb = new Long((memoryInfo.availMem / 1024));
        ReportProblemModel.getInstance().addData(ReportProblemModel.freeMemoryKey, availMemKb.toString() + " kb");

        // Check if OS is JELLY BEAN or greater before setting memory details
        if (Build.VERSION.SDK_INT >= 16) {
            // JELLY BEAN code
            Log2.info(LOG_PREFIX + " memoryInfo.totalMem " + memoryInfo.totalMem + "\n");
            // totalMem is read only on API 16 and later. The stored value is total minus
            // available: 4,194,304 KB total with 3,145,728 KB free stores 1048576 kb.
            Long totalMemKb = new Long((memoryInfo.totalMem / 1024)) - availMemKb;
            ReportProblemModel.getInstance().addData(ReportProblemModel.totalMemoryKey, totalMemKb.toString() + " kb");
        }
    }
}
