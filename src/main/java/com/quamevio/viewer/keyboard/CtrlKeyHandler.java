/*
 * Handles a sticky Ctrl-style modifier mirrored by the toggle button with id ctrl. Every press
 * flips toggleState and the button, sends key id 17 and broadcasts eModifierKeyPressed. While it
 * is on, a later action or content key event switches it off, and a keyboard-hidden event
 * re-checks the button. The button follows toggleState, never the other way round.
 */
package com.quamevio.viewer.keyboard;

import android.app.Activity;
import android.content.Context;
import android.widget.ToggleButton;

import com.seltaren.worxdesktop.R;
import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyState;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyboardEvent;

/////////////////////////////////////////////////
// Ctrl key handler implementation
/////////////////////////////////////////////////
class CtrlKeyHandler extends KeyHandler {

    static final int KEY_ON = 0;
    static final int KEY_OFF = 1;

    private ToggleButton ctrlButton = null;
    /**
     * KEY_OFF initially, so the first press switches the modifier on.
     */
    private int toggleState = KEY_OFF;

    public CtrlKeyHandler(Context context, KeyboardAwareLayout host, KeyCodeListener listener, StateListener stateListener) {
        super(context, host, listener, stateListener);
    }

    @Override
    public void onKeyStateChanged(KeyState state) {

        // Fetched on every press; onKeyboardEvent relies on this stored reference.
        ctrlButton = (ToggleButton) ((Activity) context).findViewById(R.id.ctrl);
        switch (toggleState) {
            default:
                break;
            case KEY_ON:
                ctrlButton.setChecked(false);
                toggleState = KEY_OFF;
                break;
            case KEY_OFF:
                ctrlButton.setChecked(true);
                toggleState = KEY_ON;
                break;
        }

        // Sent whether this press turned the modifier on or off.
        keyListener.pressKeyId(17);
        stateListener.broadcastEvent(KeyboardEvent.eModifierKeyPressed);
    }

    @Override
    public void onKeyboardEvent(KeyboardEvent state) {
        if (toggleState == KEY_ON) {
            // While the modifier is on, the hidden keyboard event only re-checks the button and
            // leaves toggleState as it is.
            if (state == KeyboardEvent.eKeyBoardHidden) {
                ctrlButton.setChecked(true);
            }
            else if (state == KeyboardEvent.eActionKeyPressed || state == KeyboardEvent.eContentKeyPressed) {
                // The next action or content key event ends the modifier by clearing both the
                // button and toggleState.
                ctrlButton.setChecked(false);
                toggleState = KEY_OFF;
            }
        }
    }

    @Override
    protected void onKeyPressed(int keyId) {
        // Only aligns the button with toggleState, and skips the update when the view cannot be
        // found.
        ctrlButton = (ToggleButton) ((Activity) context).findViewById(R.id.ctrl);
        if (ctrlButton != null) {
            if (toggleState == KEY_ON) {
                ctrlButton.setChecked(true);
            }
            else if (toggleState == KEY_OFF) {
                ctrlButton.setChecked(false);
            }
        }
    }
}
