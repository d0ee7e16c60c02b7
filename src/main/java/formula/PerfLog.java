package formula;

import android.os.Debug;

import com.valroro.o2.api.O2Log;

/**
 * Timing log of the layout: the thread CPU time spent since a start taken with
 * Debug.threadCpuTimeNanos, written to the debug log under the operation's name.
 */
public final class PerfLog {
	private static final String TAG = "PerfLog";

	private PerfLog() {
	}

	public static void logElapsed(long startNanos, String operation) {
		O2Log.d(TAG, operation + " took " + (Debug.threadCpuTimeNanos() - startNanos) / 1000000L + " ms");
	}

	public static void logDetail(long startNanos, String detail) {
		O2Log.d(TAG, detail + ": " + (Debug.threadCpuTimeNanos() - startNanos) / 1000L + " us");
	}
}
