/*
 * Forwards double-tap gestures to the ruler view's special touch handling and reports every double
 * tap as consumed.
 */
package formula;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valroro.wordprocessor.RulerView;

/**
 * Double-tap gesture listener.
 */
public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    private RulerView editor;

    public DoubleTapListener(RulerView editor) {
        super();
        this.editor = editor;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent events) {
        editor.handleSpecialTouch(events);
        return true;
    }
}
