package com.quamevio.viewer;

import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns the local touch input on the screen view into remote pointer events for the input chain:
 * one finger moves the remote pointer (type 3) and presses and releases the left button (types 0
 * and 1, with a running sequence number); two fingers pan and zoom the local view instead.
 * Typed keys and the session menu's keys go to the host as key press and release events (types 4
 * and 5, laid out as the button events with the key code in place of the buttons).
 */
public class InputController {
	/** Button events: press, release; pointer position event. */
	static final int TYPE_BUTTON_DOWN = 0;
	static final int TYPE_BUTTON_UP = 1;
	static final int TYPE_POINTER = 3;
	/** Key events: press, release, the key code where a button event has its buttons. */
	static final int TYPE_KEY_DOWN = 4;
	static final int TYPE_KEY_UP = 5;
	static final int LEFT_BUTTON = 1;

	/** The view owning the remote state: told when the viewer is ready, asked about the stylus. */
	public interface RemoteStateSource {
		void onViewerReady();

		boolean isStylusActive();
	}

	private final DisplayMetrics metrics;
	private int mode;
	private RemoteStateSource stateSource;
	private InputHandler eventSink;
	private ViewerControls viewControls;
	private ViewConstants scaleHelper;
	private TileUpdateListener overlay;
	private int sequence;
	private boolean twoFinger;
	private float lastX;
	private float lastY;
	private float lastSpan;

	public InputController(DisplayMetrics metrics, int mode) {
		this.metrics = metrics;
		this.mode = mode;
	}

	public void setStateSource(RemoteStateSource source) {
		this.stateSource = source;
		if (source != null) {
			source.onViewerReady();
		}
	}

	public void setEventSink(InputHandler sink) {
		this.eventSink = sink;
	}

	public void setViewListener(ViewerControls controls) {
		this.viewControls = controls;
	}

	public void setScaleHelper(ViewConstants helper) {
		this.scaleHelper = helper;
	}

	public void setOverlay(TileUpdateListener overlay) {
		this.overlay = overlay;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** A typed key goes to the host as it is pressed and released, with its modifier state. */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (eventSink == null) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			send(key(TYPE_KEY_DOWN, keyCode, event.getMetaState()));
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			send(key(TYPE_KEY_UP, keyCode, event.getMetaState()));
		} else {
			return false;
		}
		return true;
	}

	/** A key of the session menu (Win, Ctrl, arrows...): pressed and released at once. */
	public boolean handleKeyTap(int keyCode) {
		if (eventSink == null) {
			return false;
		}
		send(key(TYPE_KEY_DOWN, keyCode, 0));
		send(key(TYPE_KEY_UP, keyCode, 0));
		return true;
	}

	private InputEvent key(int type, int keyCode, int modifiers) {
		InputEvent e = new InputEvent();
		e.type = type;
		e.sequence = ++sequence & 0xffff;
		e.buttons = keyCode;
		e.modifiers = modifiers;
		return e;
	}

	public boolean handleTouch(MotionEvent event) {
		if (eventSink == null) {
			return false;
		}
		int action = event.getActionMasked();
		if (event.getPointerCount() > 1 || twoFinger) {
			if (!twoFinger) {
				send(button(TYPE_BUTTON_UP));
			}
			return handleTwoFingers(event, action);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			send(pointer(x, y));
			send(button(TYPE_BUTTON_DOWN));
			break;
		case MotionEvent.ACTION_MOVE:
			send(pointer(x, y));
			break;
		case MotionEvent.ACTION_UP:
			send(pointer(x, y));
			send(button(TYPE_BUTTON_UP));
			break;
		case MotionEvent.ACTION_CANCEL:
			send(button(TYPE_BUTTON_UP));
			break;
		default:
			return false;
		}
		if (overlay != null) {
			overlay.redrawRequested();
		}
		return true;
	}

	private boolean handleTwoFingers(MotionEvent event, int action) {
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			twoFinger = false;
			return true;
		}
		if (event.getPointerCount() < 2) {
			return true;
		}
		float cx = (event.getX(0) + event.getX(1)) / 2;
		float cy = (event.getY(0) + event.getY(1)) / 2;
		float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		if (!twoFinger || action == MotionEvent.ACTION_POINTER_DOWN) {
			twoFinger = true;
		} else if (viewControls != null) {
			viewControls.pan(cx - lastX, cy - lastY);
			if (lastSpan > 0 && span > 0) {
				viewControls.zoomAt(cx, cy, span / lastSpan);
			}
		}
		lastX = cx;
		lastY = cy;
		lastSpan = span;
		return true;
	}

	private InputEvent pointer(int x, int y) {
		InputEvent e = new InputEvent();
		e.type = TYPE_POINTER;
		e.x = x;
		e.y = y;
		return e;
	}

	private InputEvent button(int type) {
		InputEvent e = new InputEvent();
		e.type = type;
		e.sequence = ++sequence & 0xffff;
		e.buttons = LEFT_BUTTON;
		return e;
	}

	private void send(InputEvent e) {
		eventSink.handle(e);
	}
}
