/*
 * Sends KEYCODE_ESCAPE for any key state it receives and broadcasts eActionKeyPressed, which also
 * turns off sticky Alt and Ctrl handlers that are on. It keeps no state and ignores keyboard
 * events and key presses.
 */
package com.quamevio.viewer.keyboard;

import android.content.Context;
import android.view.KeyEvent;

import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyState;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyboardEvent;

/////////////////////////////////////////////////
// Escape key handler implementation
/////////////////////////////////////////////////
class EndKeyHandler extends KeyHandler {

    public EndKeyHandler(Context context, KeyboardAwareLayout host, KeyCodeListener listener, StateListener stateListener) {
        super(context, host, listener, stateListener);
    }

    @Override
    public void onKeyStateChanged(KeyState state) {
        // The state argument is not read, so every state routed here produces the same key.
        keyListener.pressKeyId(KeyEvent.KEYCODE_ESCAPE);
        stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
    }

    @Override
    public void onKeyboardEvent(KeyboardEvent state) {
        //do nothing
    }

    @Override
    protected void onKeyPressed(int keyId) {
        //do nothing
    }
}
