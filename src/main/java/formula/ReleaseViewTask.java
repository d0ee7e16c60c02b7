package formula;

import com.valroro.wordprocessor.WordprocessorView;

public final class ReleaseViewTask extends EmptyTimer {

    /**
     * Initializes a new ReleaseViewTask for the specified Wordprocessor view. The given times are
     * ignored; 100 ms is always used.
     */
    public ReleaseViewTask(WordprocessorView wordprocessor, long delay, long scheduledExecutionTime) {
        super(100L, 100L);
        this.wordprocessor = wordprocessor;
    }

    private WordprocessorView wordprocessor;

    @Override
    public final void onFinish() {
        WordprocessorView.scrollViewOf(wordprocessor).requestRedraw();
        WordprocessorView.scrollViewOf(wordprocessor).releaseBuffers();
        // The view's release task is cancelled and cleared after the redraw and buffer release, so
        // this work runs once per scheduled task.
        wordprocessor.releaseTimer.cancel();
        wordprocessor.releaseTimer = null;
    }
}
