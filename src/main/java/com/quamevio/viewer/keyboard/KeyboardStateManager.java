/*
 * Turns toolbar button ids into KeyState values and hands each press to the KeyHandler registered
 * for that state, while also fanning key codes and keyboard events out to every registered
 * handler. The constructor builds one handler for each modifier-style state, shares one
 * ArrowKeyHandler across the four arrow states, and shares one MenuShortcutHandler across the
 * eight menu states. Handlers report their own events through keyEventListener, which
 * re-broadcasts them to all handlers, the sender included. setSurfaceView should run before
 * pressKeyId, or handlers are given a null view.
 */
package com.quamevio.viewer.keyboard;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.seltaren.worxdesktop.R;
import com.quamevio.viewer.KeyboardAwareLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyboardStateManager {

	/**
	 * Every value except invalidState gets a handler in the constructor; invalidState is what
	 * mapIdToState leaves when an id matches no button.
	 */
	enum KeyState {
		escKeyState,
		winKeyState,
		ctrlKeyState,
		altKeyState, 
		delKeyState,
		pageKeyState,
		fnKeyState,
		
		// arrow keys.
		arrowLeftKeyState,
		arrowDownKeyState,
		arrowUpKeyState,
		arrowRightKeyState,

		// menu shortcuts
		newMenuState,
		undoState,
		redoState,
		cutState,
		copyState,
		pasteState,
		findState,
		saveState,
		
		invalidState
	};

	/**
	 * Events dispatched by this keyboard state manager.
	 */
	static public enum KeyboardEvent
	{
		eContentKeyPressed,
		eModifierKeyPressed,
		eActionKeyPressed,
		eKeyBoardHidden,
		eFnPanelShowing,
		ePagePanelShowing
	}

	/**
	 * Several states share one handler instance, so values() holds duplicates: the arrow handler
	 * appears four times and the menu shortcut handler eight times.
	 */
	private Map<KeyState, KeyHandler> handlersByState = new HashMap<KeyState, KeyHandler>();
	private KeyState currentState;
	private KeyboardAwareLayout viewerSession;
	private GLSurfaceView glSurfaceView;
	private Context context;

	/**
	 * Routes events raised inside a handler back through broadcastEvent, so each handler can react
	 * to the others, for example a page button releasing the win latch.
	 */
	private KeyHandler.StateListener keyEventListener = new KeyHandler.StateListener() {
		
		@Override
		public void broadcastEvent(KeyboardEvent event) {
			KeyboardStateManager.this.broadcastEvent(event);
		}
	};

	public KeyboardStateManager(Context appContext, KeyboardAwareLayout androidViewerSession, KeyHandler.KeyCodeListener listener) {
		
		context = appContext;
		viewerSession = androidViewerSession;
		currentState = KeyState.invalidState;

		KeyHandler keyHandler = null;
		// Created once, before the per-state handlers, so the same instance can be registered
		// under all four arrow states below.
		KeyHandler arrowKeyHandler = new ArrowKeyHandler(appContext, androidViewerSession, listener, keyEventListener );
		
		keyHandler = new EndKeyHandler(appContext, androidViewerSession, listener, keyEventListener );
		handlersByState.put(KeyState.escKeyState, keyHandler);

		keyHandler = new WinKeyHandler(appContext, androidViewerSession, listener , keyEventListener);
		handlersByState.put(KeyState.winKeyState, keyHandler);

		keyHandler = new CtrlKeyHandler(appContext, androidViewerSession, listener, keyEventListener );
		handlersByState.put(KeyState.ctrlKeyState, keyHandler);

		keyHandler = new AltKeyHandler(appContext, androidViewerSession, listener , keyEventListener);
		handlersByState.put(KeyState.altKeyState, keyHandler);

		// delKeyState is served by PageKeyHandler, while the page toggle state below uses
		// PageKeyHandler2.
		keyHandler = new PageKeyHandler(appContext, androidViewerSession, listener , keyEventListener);
		handlersByState.put(KeyState.delKeyState, keyHandler);
		
		keyHandler = new PageKeyHandler2(appContext, androidViewerSession, listener , keyEventListener);
		handlersByState.put(KeyState.pageKeyState, keyHandler);

		keyHandler = new FunctionKeyHandler (appContext, androidViewerSession, listener, keyEventListener );
		handlersByState.put(KeyState.fnKeyState, keyHandler);

		// Arrow keys.
		handlersByState.put(KeyState.arrowLeftKeyState, arrowKeyHandler);
		handlersByState.put(KeyState.arrowRightKeyState, arrowKeyHandler);
		handlersByState.put(KeyState.arrowUpKeyState, arrowKeyHandler);
		handlersByState.put(KeyState.arrowDownKeyState, arrowKeyHandler);

		KeyHandler menuShortcutHandler = new MenuShortcutHandler(appContext, androidViewerSession, listener, keyEventListener);

		handlersByState.put(KeyState.newMenuState, menuShortcutHandler);
		handlersByState.put(KeyState.undoState, menuShortcutHandler);
		handlersByState.put(KeyState.redoState, menuShortcutHandler);
		handlersByState.put(KeyState.cutState, menuShortcutHandler);
		handlersByState.put(KeyState.copyState, menuShortcutHandler);
		handlersByState.put(KeyState.pasteState, menuShortcutHandler);
		handlersByState.put(KeyState.findState, menuShortcutHandler);
		handlersByState.put(KeyState.saveState, menuShortcutHandler);
	}

	/**
	 * Resolves the id to a state and fetches that state's handler. It then passes the current
	 * surface view before calling onKeyStateChanged, so the handler already has the view when it
	 * reacts.
	 */
	public void pressKeyId(int id) {
		currentState = KeyState.invalidState;
		mapIdToState(id);
		handlersByState.get(currentState).setView(glSurfaceView);
		handlersByState.get(currentState).onKeyStateChanged(currentState);
	}

	public void broadcastKeyId(int id) {
		KeyHandler handler;
		// A handler registered under several states is called once per state, so each broadcast
		// reaches the arrow handler four times and the menu handler eight times. HashMap gives no
		// fixed calling order.
		for (Iterator<KeyHandler> it = handlersByState.values().iterator(); it.hasNext(); ) {
			handler = it.next();
			if (handler != null) {
				handler.onKeyPressed(id);
			}
		}
	}

	/**
	 * Also reached from keyEventListener, so an event raised by a handler comes back to that same
	 * handler.
	 */
	public void broadcastEvent(KeyboardEvent event) {
		KeyHandler handler;
		for (Iterator<KeyHandler> it = handlersByState.values().iterator(); it.hasNext(); ) {
			handler = it.next();
			if (handler != null) {
				handler.onKeyboardEvent(event);
			}
		}
	}

	/**
	 * Only sets the field; the next pressKeyId or mapIdToState overwrites it.
	 */
	public void setCurrentState(KeyState state) {
		currentState = state;
	}

	public void setWinKeyChecked(boolean isChecked) {
		// The cast holds because the constructor registers a WinKeyHandler under winKeyState.
		WinKeyHandler handler = (WinKeyHandler) handlersByState.get(KeyState.winKeyState);
		if (handler != null)
			handler.setCompactLayout(isChecked);
	}

	/**
	 * Resource ids are compared in an if-else chain, and the first match wins. For example,
	 * R.id.copy yields copyState, which pressKeyId sends to the shared menu shortcut handler. An
	 * unknown id leaves invalidState.
	 */
	public void mapIdToState(int id){
		currentState = KeyState.invalidState;
		if (id == R.id.esc) {
			currentState = KeyState.escKeyState;
		}else if (id == R.id.win){
			currentState = KeyState.winKeyState;
		}else if (id == R.id.ctrl){
			currentState = KeyState.ctrlKeyState;
		}else if (id == R.id.alt){
			currentState = KeyState.altKeyState;
		}else if (id == R.id.del){
			currentState = KeyState.delKeyState;
		}else if (id == R.id.page){
			currentState = KeyState.pageKeyState;
		}else if (id == R.id.function){
			currentState = KeyState.fnKeyState;
		}else if (id == R.id.arrowleftkey) {
			currentState = KeyState.arrowLeftKeyState;
		}else if (id == R.id.arrowdownkey){
			currentState = KeyState.arrowDownKeyState;
		}else if (id == R.id.arrowupkey){
			currentState = KeyState.arrowUpKeyState;
		}else if (id == R.id.arrowrightkey){
			currentState = KeyState.arrowRightKeyState;
		} else if (id == R.id.newMenu) {
			currentState = KeyState.newMenuState;
		} else if (id == R.id.undo) {
			currentState = KeyState.undoState;
		} else if (id == R.id.redo) {
			currentState = KeyState.redoState;
		} else if (id == R.id.cut) {
			currentState = KeyState.cutState;
		} else if (id == R.id.copy) {
			currentState = KeyState.copyState;
		} else if (id == R.id.paste) {
			currentState = KeyState.pasteState;
		} else if (id == R.id.find) {
			currentState = KeyState.findState;
		} else if (id == R.id.save) {
			currentState = KeyState.saveState;
		}

	}

	/**
	 * Stored here and handed to a handler on each pressKeyId rather than at construction.
	 */
	public void setSurfaceView(GLSurfaceView view) {
		glSurfaceView = view;
	}
}
