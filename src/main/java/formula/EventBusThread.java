/*
 * Runs a message loop on its own thread named EventBus. run prepares the thread's Looper and
 * publishes it under the object lock, and getLooper blocks callers until that has happened. The
 * thread must therefore be started before getLooper or awaitLooper is called, or they wait
 * indefinitely. quitLooper stops the loop once it has been published and does nothing before that.
 */
package formula;

import android.os.HandlerThread;
import android.os.Looper;

public final class EventBusThread extends HandlerThread
{
    private Looper dispatchLooper = null;

    public EventBusThread()
        {
        super("EventBus");
        }

    public final synchronized Looper awaitLooper()
        {
        return getLooper();
        } /*awaitLooper*/

    public final synchronized void quitLooper()
        {
        if (dispatchLooper != null)
            {
            dispatchLooper.quit();
            } /*if*/
        } /*quitLooper*/

    @Override
    public final void run()
        {
        Looper.prepare();
        synchronized (this)
            {
            dispatchLooper = Looper.myLooper();
            // Wakes every caller blocked in getLooper.
            notifyAll();
            }
        Looper.loop();
        } /*run*/

    @Override
    public final Looper getLooper()
        {
        synchronized (this)
            {
            // Rechecks the field after each wakeup, because wait can return before run has
            // published the looper.
            while (dispatchLooper == null)
                {
                try
                    {
                    wait();
                    }
                catch (InterruptedException e)
                    {
                    // keep waiting until run() has published the looper
                    } /*try*/
                } /*while*/
            } /*synchronized*/
        return dispatchLooper;
        } /*getLooper*/

    } /*EventBusThread*/
