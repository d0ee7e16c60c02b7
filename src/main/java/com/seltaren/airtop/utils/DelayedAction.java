/*
 * Runs a listener callback once after a delay in milliseconds, creating a new java.util.Timer on
 * each start.
 */
package com.seltaren.airtop.utils;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedAction
{
    private long delay;
    private TimeoutListener listener;
    private Timer timer;

    public DelayedAction(long timeout, TimeoutListener listener)
    {
        this.delay = timeout;
        this.listener = listener;
    }

    public void start()
    {
        final Timer t = new Timer();
        timer = t;
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The task cancels its own timer through the captured local t, so the timer thread
                // ends after firing. onTimeout then runs on that timer thread, not on the thread
                // that called start.
                t.cancel();
                listener.onTimeout();
            }
        }, delay);
    }

    public void restart()
    {
        // cancel reaches only the timer held in the field, which is the one from the most recent
        // start.
        cancel();
        start();
    }

    public void cancel()
    {
        if (timer != null)
        {
            timer.cancel();
        }
    }

    public interface TimeoutListener
    {
        void onTimeout();
    }
}
