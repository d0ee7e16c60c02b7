/*
 * Drives a sticky Alt-style modifier tied to the on-screen toggle button with id alt. Each press
 * flips toggleState and the button, sends key id 18 and broadcasts eModifierKeyPressed. A later
 * action or content key event switches it off, and a keyboard-hidden event re-checks the button
 * while it is on. toggleState is the source of truth and the button only mirrors it.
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
// Alt key handler implementation
/////////////////////////////////////////////////
class AltKeyHandler extends KeyHandler {

    static final int KEY_ON = 0;
    static final int KEY_OFF = 1;

    private ToggleButton altButton = null;
    /**
     * Starts as KEY_OFF, so the first press turns the modifier on.
     */
    private int toggleState = KEY_OFF;

    public AltKeyHandler(Context context, KeyboardAwareLayout host, KeyCodeListener listener, StateListener stateListener) {
        super(context, host, listener, stateListener);
    }

    @Override
    public void onKeyStateChanged(KeyState state) {

        // Looked up on every press; onKeyboardEvent later reuses this reference.
        altButton = (ToggleButton) ((Activity) context).findViewById(R.id.alt);
        switch (toggleState) {
            default:
                break;
            case KEY_ON:
                altButton.setChecked(false);
                toggleState = KEY_OFF;
                break;
            case KEY_OFF:
                altButton.setChecked(true);
                toggleState = KEY_ON;
                break;
        }

        // Sent on both the on and the off press, and the state argument is never inspected.
        keyListener.pressKeyId(18);
        stateListener.broadcastEvent(KeyboardEvent.eModifierKeyPressed);
    }

    @Override
    public void onKeyboardEvent(KeyboardEvent state) {
        if (toggleState == KEY_ON) {
            // While the modifier is on, a hidden keyboard only re-checks the button so it stays in
            // step with toggleState.
            if (state == KeyboardEvent.eKeyBoardHidden) {
                altButton.setChecked(true);
            }
            else if (state == KeyboardEvent.eActionKeyPressed || state == KeyboardEvent.eContentKeyPressed) {
                // The modifier stays on only until the next action or content key event, which
                // turns both the flag and the button off.
                altButton.setChecked(false);
                toggleState = KEY_OFF;
            }
        }
    }

    @Override
    protected void onKeyPressed(int keyId) {
        // Only syncs the button to toggleState and skips the update if the view is absent;
        // toggleState itself never changes here.
        altButton = (ToggleButton) ((Activity) context).findViewById(R.id.alt);
        if (altButton != null) {
            if (toggleState == KEY_ON) {
                altButton.setChecked(true);
            }
            else if (toggleState == KEY_OFF) {
                altButton.setChecked(false);
            }
        }
    }
}
