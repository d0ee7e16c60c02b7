/*
 * Timer that stops the ruler's auto-scroll when its 250 period finishes; the constructor passes
 * this fixed value in place of its duration and interval arguments.
 */
package formula;

import com.valroro.wordprocessor.DocumentRuler;

public final class RulerRepeatTimer extends EmptyTimer {
    private DocumentRuler ruler;

    public RulerRepeatTimer(DocumentRuler ruler, long duration, long interval) {
        super(250, 250);
        this.ruler = ruler;
    }

    @Override
    public final void onFinish() {
        ruler.cancelAutoScroll();
    }
}
