package formula;

/**
 * A timer whose finish cancels the overlay's tap timer.
 */
public final class DelayedNoteTask extends EmptyTimer
{

    public DelayedNoteTask(com.valroro.notes.ItemOverlayView overlay, long l, long l1)
    {
        // EmptyTimer receives 400L for both of its arguments.
        super(400L, 400L);
        note = overlay;
    }

    @Override
    public final void onFinish()
    {
        note.cancelTapTimer();
    }

    private com.valroro.notes.ItemOverlayView note;
}
