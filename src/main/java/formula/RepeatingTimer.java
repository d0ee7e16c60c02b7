/*
 * Base class for timers driven by an Android Handler. start schedules the first message.
 * TimerHandler then calls onTick once per period until the delay set at start has passed, and then
 * calls onFinish.
 */
package formula;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class RepeatingTimer {

    long nextFireTime;
    boolean cancelled = false;
    private final long delay;
    private Handler handler = new TimerHandler(this);
    final long period;

    public RepeatingTimer(long del, long per) {
        delay = del;
        period = per;
    }

    public abstract void onFinish();

    public abstract void onTick();

    public final void cancel() {
        handler.removeMessages(1);
        cancelled = true;
    }

    public final synchronized RepeatingTimer start() {
        // A delay of zero or less calls onFinish at once, on the calling thread, with no tick.
        if (delay <= 0L) {
            onFinish();
        } else {
            nextFireTime = (SystemClock.elapsedRealtime() + delay);

            Message msg = handler.obtainMessage(1);
            handler.sendMessage(msg);
            cancelled = false;
        }
        return this;
    }
}
