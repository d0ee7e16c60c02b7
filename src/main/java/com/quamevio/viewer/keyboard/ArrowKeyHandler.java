/*
 * Translates the four arrow key states into Android D-pad key codes sent through the key listener.
 * It then broadcasts eActionKeyPressed, which sticky Alt and Ctrl handlers that are on react to by
 * switching off. It holds no state and ignores keyboard events and raw key presses.
 */
package com.quamevio.viewer.keyboard;

import android.content.Context;
import android.view.KeyEvent;

import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyState;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyboardEvent;

/////////////////////////////////////////////////
// Arrow key handler implementation
/////////////////////////////////////////////////
class ArrowKeyHandler extends KeyHandler {

    public ArrowKeyHandler(Context context, KeyboardAwareLayout host, KeyCodeListener listener, StateListener stateListener) {
        super(context, host, listener, stateListener);
    }

    @Override
    public void onKeyStateChanged(KeyState state) {
        // States other than the four arrows fall through the switch, so no key is sent and nothing
        // is broadcast.
        switch (state) {
            case arrowLeftKeyState:
                keyListener.pressKeyId(KeyEvent.KEYCODE_DPAD_LEFT);
                // Broadcast after the key is sent, so the key goes out before Alt or Ctrl handlers
                // that are on switch themselves off.
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            case arrowDownKeyState:
                keyListener.pressKeyId(KeyEvent.KEYCODE_DPAD_DOWN);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            case arrowUpKeyState:
                keyListener.pressKeyId(KeyEvent.KEYCODE_DPAD_UP);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            case arrowRightKeyState:
                keyListener.pressKeyId(KeyEvent.KEYCODE_DPAD_RIGHT);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;
        }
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
