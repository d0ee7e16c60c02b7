package formula;

import android.os.Handler;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.document.Office2DocumentView;

public final class AutoSaveScheduler implements Runnable
{
    private Office2DocumentView document;
    /** scheduler for autosaving the document */
    private Handler handler;
    /** interval between autosaves */
    private int intervalSecs;
    /** last save state */
    private DateValue lastSaveState;

    public AutoSaveScheduler(Office2DocumentView officedocumentview)
    {
        this.document = officedocumentview;
    }    
    
    /**
     * schedule document to be autosaved after a specific interval
     */
    public final void scheduleAutoSave()
    {
        // The interval is re-read on every call, with 60 as the default. Zero or less schedules
        // nothing.
        intervalSecs = O2Settings.getAutoSaveIntervalSecs(document.getContext(), 60);
        if (document.isEnabled(32) && intervalSecs > 0) {
            // enqueue an autosave with a specific duration
            if (handler == null) {
                handler = new Handler();
            }
            // Pending callbacks are cleared first, so at most one autosave is queued.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this, intervalSecs * 1000);
        }
    }

    /**
     * cancel an autosave
     */
    public final void cancelAutoSave()
    {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * run the callback
     */
    @Override
    public final void run()
    {
        // handler is created in scheduleAutoSave before the first post, so run can always repost
        // itself until cancelAutoSave.
        int newInterval = intervalSecs;
        if (document.isDirty()) {
            // secondsFromNow is negative for a past time, so negating it gives the seconds
            // since the last edit. An edit within the last 5 seconds postpones the save, and the
            // check retries every 2 seconds.
            if (-document.document.slide.lastModified.secondsFromNow() > 5.0) {
                autoSaveIfNeeded();
            } else {
                newInterval = 2;
            }
        }
        
        // schedule the next autosave
        handler.postDelayed(this, newInterval * 1000);
    } 

    /**
     * save the document if necessary
     */
    private void autoSaveIfNeeded()
    {
        if (document.isDirty())
        {
            DateValue now = document.document.slide.lastModified;
            // Posts only when lastModified is newer than the last autosave, so an unchanged
            // document is not saved twice.
            if (lastSaveState == null || lastSaveState.compareTo(now) < 0)
            {
                lastSaveState = now;
                EventBus.getInstance().post(new SaveEvent(SaveState.AUTO_SAVE));
            }
        }
    }
}
