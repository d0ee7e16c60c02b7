/*
 * Drives a RepeatingTimer from the Handler message queue. It locks on the timer, so it never runs
 * at the same time as the synchronized start.
 */
package formula;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler extends Handler {

    private RepeatingTimer timer;

    TimerHandler(RepeatingTimer timer1) {
        timer = timer1;
    }

    @Override
    public final void handleMessage(Message msg) {
        synchronized (timer) {
            long deltaTime = timer.nextFireTime - SystemClock.elapsedRealtime();

            if (deltaTime <= 0L) {
                timer.onFinish();

            } else {
                // With less than one period left, it waits out the rest without a tick, so the
                // next message arrives after the deadline and finishes. For example, with period
                // 100 and 40 ms left, it reschedules in 40 ms.
                if (deltaTime < timer.period) {
                    Message newMsg = obtainMessage(1);
                    sendMessageDelayed(newMsg, deltaTime);

                } else {
                    long tickStart = SystemClock.elapsedRealtime();
                    timer.onTick();

                    // skip whole periods that the tick itself overran
                    long nextDelay;
                    // Example with period 100 and a tick that takes 250 ms: the delay starts at
                    // -150, then becomes -50, then 50, so the next tick comes 50 ms later.
                    for (nextDelay = tickStart + timer.period - SystemClock.elapsedRealtime(); nextDelay < 0L; nextDelay += timer.period) {
                    }

                    if (!timer.cancelled) {
                        Message newMsg = obtainMessage(1);
                        sendMessageDelayed(newMsg, nextDelay);
                    }
                }
            }
        }
    }
}
