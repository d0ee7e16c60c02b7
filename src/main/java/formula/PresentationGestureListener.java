/*
 * Turns touch gestures into playback events on the shared EventBus: a single tap moves forward,
 * and a fling moves back when its horizontal velocity is positive and forward otherwise.
 */
package formula;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class PresentationGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private EventBus controller;

    public PresentationGestureListener()
    {
        this.controller = EventBus.getInstance();
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event)
    {
        super.onSingleTapUp(event);
        controller.post(PlaybackEvent.moveForward);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        super.onFling(event1, event2, velocityX, velocityY);
        new StringBuilder("onFling velocityX: ").append(velocityX).append(" velocityY: ").append(velocityY);
        // A zero or negative velocityX, including a purely vertical fling, counts as forward.
        PlaybackEvent action = velocityX > 0 ? PlaybackEvent.moveBack : PlaybackEvent.moveForward;
        controller.post(action);
        return true;
    }
}
