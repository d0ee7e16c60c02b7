/*
 * Turns menu-command key states into two-key shortcuts. Each of the eight handled states sends key
 * id 17, the same id CtrlKeyHandler sends, then a letter key, then broadcasts eActionKeyPressed.
 * States it does not list send nothing. It keeps no state of its own and ignores keyboard events
 * and key presses.
 */
package com.quamevio.viewer.keyboard;

import android.content.Context;
import android.view.KeyEvent;

import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyState;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyboardEvent;

/////////////////////////////////////////////////
// Menu shortcut handler implementation
/////////////////////////////////////////////////
class MenuShortcutHandler extends KeyHandler {

    public MenuShortcutHandler(Context context, KeyboardAwareLayout host, KeyCodeListener listener, StateListener stateListener) {
        super(context, host, listener, stateListener);
    }

    @Override
    protected void onKeyStateChanged(KeyState state) {
        switch (state) {
            // File menu logic...
            case newMenuState:
                // In every case id 17 is sent first and the letter second; each case repeats this
                // pair with its own letter.
                keyListener.pressKeyId(17);
                keyListener.pressKeyId(KeyEvent.KEYCODE_N);
                // This broadcast also turns off an Alt or Ctrl toggle that is on, because those
                // handlers react to eActionKeyPressed.
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            // Edit menu logic...
            case undoState:
                keyListener.pressKeyId(17);
                keyListener.pressKeyId(KeyEvent.KEYCODE_Z);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            case redoState:
                keyListener.pressKeyId(17);
                keyListener.pressKeyId(KeyEvent.KEYCODE_Y);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            case cutState:
                keyListener.pressKeyId(17);
                keyListener.pressKeyId(KeyEvent.KEYCODE_X);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            case copyState:
                keyListener.pressKeyId(17);
                keyListener.pressKeyId(KeyEvent.KEYCODE_C);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            case pasteState:
                keyListener.pressKeyId(17);
                keyListener.pressKeyId(KeyEvent.KEYCODE_V);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            case findState:
                keyListener.pressKeyId(17);
                keyListener.pressKeyId(KeyEvent.KEYCODE_F);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;

            // As with the cases above, a state that matches no case leaves the switch without
            // sending a key or broadcasting.
            case saveState:
                keyListener.pressKeyId(17);
                keyListener.pressKeyId(KeyEvent.KEYCODE_S);
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
                break;
        }
    }

    @Override
    protected void onKeyboardEvent(KeyboardEvent state) {
        //do nothing
    }

    @Override
    protected void onKeyPressed(int keyId) {
        //do nothing
    }
}
