package formula;

import com.valroro.presentation.PresentationView;

/**
 * Posted when play mode ends, after the messages already queued: stops the slide timer.
 */
public final class StopPlayRunnable implements Runnable
{
    private final PresentationView presentation;

    public StopPlayRunnable(PresentationView presentation)
    {
        this.presentation = presentation;
    }

    @Override
    public final void run()
    {
        presentation.stopPlayTimer();
    }
}
