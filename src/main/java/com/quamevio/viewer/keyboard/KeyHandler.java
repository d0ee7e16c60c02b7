/*
 * Base class for the custom key handlers. Subclasses receive a KeyState, a KeyboardEvent or a key
 * id through the three abstract methods. They respond by sending key codes through keyListener and
 * broadcasting events through stateListener.
 */
package com.quamevio.viewer.keyboard;

import android.content.Context;
import android.view.View;

import com.quamevio.viewer.KeyboardAwareLayout;

/**
 * KeyHandler -
 *
 * Base class for longer custom handler functions.
 *
 * Holds listener delegates and other variables common to all custom handlers
 *
 */
public abstract class KeyHandler {

    public interface KeyCodeListener {
        public void pressKeyId(int keyCode);
    }

    public interface StateListener {
        void broadcastEvent(KeyboardStateManager.KeyboardEvent event);
    }

    protected Context context;
    protected KeyboardAwareLayout host;
    /**
     * Not set by the constructor; only setView assigns it, and FunctionKeyHandler measures its
     * phone panel against it.
     */
    protected View view;
    protected KeyCodeListener keyListener;
    /**
     * Carries the KeyboardEvent values that subclasses test in onKeyboardEvent, such as
     * eActionKeyPressed, which switches off sticky modifiers.
     */
    protected StateListener stateListener;

    public KeyHandler(Context context, KeyboardAwareLayout host, KeyCodeListener listener, StateListener stateListener) {
        this.context = context;
        this.host = host;
        this.keyListener = listener;
        this.stateListener = stateListener;
    }

    protected void setView(View view) {
        this.view = view;
    }

    protected abstract void onKeyStateChanged(KeyboardStateManager.KeyState state);
    protected abstract void onKeyboardEvent(KeyboardStateManager.KeyboardEvent state);
    protected abstract void onKeyPressed(int keyId);
}
