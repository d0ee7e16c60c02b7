/*
 * Turns touches on a DialogButtons view into its left and right pressed flags, and redraws the
 * view after each action it handles.
 */
package formula;

import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.DialogButtons;

public final class DialogButtonsTouchListener implements View.OnTouchListener {

    private DialogButtons buttons;

    public DialogButtonsTouchListener(DialogButtons instance1) {
        buttons = instance1;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean eventConsumed = false;

        // Action 1 is MotionEvent.ACTION_UP: both flags are cleared, but the event is reported as
        // not consumed.
        if (event.getAction() == 1) {
            buttons.leftPressed = false;
            buttons.rightPressed = false;
            buttons.invalidate();

        } else if (event.getAction() == 0) {
            // Action 0 is ACTION_DOWN; only the x position decides which side is pressed.
            int x = (int) event.getX();
            event.getY();

            // A touch at exactly half the width presses neither button: with width 200, x = 100
            // does this. Down and move consume the event.
            buttons.leftPressed = (x < buttons.getWidth() / 2);
            buttons.rightPressed = (x > buttons.getWidth() / 2);
            buttons.invalidate();
            eventConsumed = true;

        } else if (event.getAction() == 2) {
            // Action 2 is ACTION_MOVE: the flags stay as they were set on down, and the view is
            // only redrawn.
            event.getX();
            event.getY();

            buttons.invalidate();
            eventConsumed = true;
        }

        return eventConsumed;
    }
}
