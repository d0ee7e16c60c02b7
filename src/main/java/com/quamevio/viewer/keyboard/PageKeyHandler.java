/*
 * Sends KEYCODE_FORWARD_DEL for every key state it receives and broadcasts eActionKeyPressed,
 * which switches off Alt and Ctrl toggles that are on. It has no state, and keyboard events and
 * key presses do nothing.
 */
package com.quamevio.viewer.keyboard;

import android.content.Context;
import android.view.KeyEvent;

import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyState;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyboardEvent;

/////////////////////////////////////////////////
// Forward-delete key handler implementation
/////////////////////////////////////////////////
class PageKeyHandler extends KeyHandler {

    public PageKeyHandler(Context context, KeyboardAwareLayout host, KeyCodeListener listener, StateListener stateListener) {
        super(context, host, listener, stateListener);
    }

    @Override
    public void onKeyStateChanged(KeyState state) {
        // The state argument is never read, so any state routed here sends the same key.
        keyListener.pressKeyId(KeyEvent.KEYCODE_FORWARD_DEL);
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
