/*
 * Tracks whether the soft keyboard covers part of the window and reports changes to a
 * KeyboardListener. The first child passed to either addView overload becomes the anchor, and this
 * layout is registered as a global layout listener on the anchor's root view tree. Global layouts,
 * posted size changes and orientation changes all call updateKeyboardState. It remeasures through
 * measureKeyboard and notifies only when visibility, keyboard height or display height differs
 * from the stored values. A child must be added before any measurement, because measuring reads
 * the anchor's window frame.
 */
package com.quamevio.viewer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quamevio.support.TraceLog;

public class KeyboardAwareLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	private KeyboardListener listener = null;
	/**
	 * Starts at -1, so the first configuration change always counts as a new orientation.
	 */
	private int orientation = -1;
	private View anchorView = null;
	private boolean keyboardVisible = false;
	private int keyboardHeight = 0;
	private int screenHeight = 0;
	/**
	 * Set by an orientation change. The next detected change then also calls onKeyboardVisibility
	 * once and clears this flag.
	 */
	private boolean pendingRelayout = false;
	private Handler handler = new Handler();
	/**
	 * Written later by the one-shot listener in getKeyBoardHeight, and returned by the call after
	 * that.
	 */
	private int measuredKeyboardHeight = 0;

	public interface KeyboardListener {
		void onKeyboardToggled(boolean visible, int height);

		void onKeyboardVisibility(boolean visible);
	}

	public KeyboardAwareLayout(Context context) {
		super(context);
	}

	public void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void addView(View child) {
		if (this.anchorView == null) {
			this.anchorView = child;
			// Because the listener is on the root view's tree, a layout pass anywhere in the
			// window triggers onGlobalLayout.
			observeLayout(this.anchorView.getRootView());
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		if (this.anchorView == null) {
			this.anchorView = child;
			observeLayout(this.anchorView.getRootView());
		}
		super.addView(child, width, height);
	}

	public boolean refreshKeyboardState() {
		KeyboardMetrics metrics = new KeyboardMetrics();
		return measureKeyboard(metrics);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The check is posted to the handler instead of running inside onSizeChanged, so the
		// measurement happens on a later message.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				KeyboardAwareLayout.this.updateKeyboardState(false, 0, 0);
			}
		});
	}

	@Override
	public void onGlobalLayout() {
		updateKeyboardState(false, 0, 0);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.orientation != newConfig.orientation) {
			this.orientation = newConfig.orientation;
			this.pendingRelayout = true;
			// Hidden notices are delivered synchronously, while visible ones are posted. Listeners
			// therefore see this reset before any remeasured visible notice.
			notifyKeyboard(false, 0);
			// If the measurement matches the stored state, nothing is sent and pendingRelayout
			// stays set until a later change.
			updateKeyboardState(false, 0, 0);
		}
	}

	// The keyboard counts as shown when more than 148 pixels of the display are covered.
	private boolean measureKeyboard(KeyboardMetrics metrics) {
		Rect viewport = new Rect();
		this.anchorView.getWindowVisibleDisplayFrame(viewport);
		WindowManager wm = (WindowManager) citrix.android.content.Context
				.getSystemService(this.anchorView.getContext(), "window");
		int displayHeight = wm.getDefaultDisplay().getHeight();
		int visibleHeight = viewport.bottom - viewport.top;
		// Example: display height 1920 with a visible frame from top 72 to bottom 1200 gives
		// visible 1128 and diff 792, so the keyboard counts as shown. A bottom of 1920 gives
		// visible 1848 and diff 72, so it counts as hidden.
		int diff = displayHeight - visibleHeight;
		boolean isVisible;
		// A visible height of zero, as before the frame is laid out, is reported as hidden.
		if (diff > 148 && visibleHeight != 0) {
			isVisible = true;
		} else {
			isVisible = false;
		}
		metrics.screenHeight = displayHeight;
		// The difference is stored even when hidden, so keyboardHeight can be non-zero while the
		// keyboard is reported hidden.
		metrics.keyboardHeight = diff;
		return isVisible;
	}

	private class KeyboardMetrics {
		public int keyboardHeight;
		public int screenHeight;

		private KeyboardMetrics() {
			this.keyboardHeight = 0;
			this.screenHeight = 0;
		}
	}

	private void updateKeyboardState(boolean forceNotify, int height, int screenH) {
		KeyboardMetrics metrics = new KeyboardMetrics();
		boolean isVisible = measureKeyboard(metrics);
		// A changed display height alone, as after rotation, also counts, so the listener can be
		// called with unchanged visibility.
		if (this.keyboardVisible != isVisible || this.keyboardHeight != metrics.keyboardHeight
				|| this.screenHeight != metrics.screenHeight) {
			this.keyboardVisible = isVisible;
			this.keyboardHeight = metrics.keyboardHeight;
			this.screenHeight = metrics.screenHeight;
			// This runs after keyboardVisible is updated, so the listener gets the newly
			// measured visibility.
			if (this.pendingRelayout) {
				notifyVisibility();
				this.pendingRelayout = false;
			}
			notifyKeyboard(isVisible, metrics.keyboardHeight);
		}
	}

	private void observeLayout(View root) {
		ViewTreeObserver observer = root.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(this);
	}

	private void notifyKeyboard(final boolean visible, final int height) {
		if (this.listener != null) {
			if (!visible) {
				this.listener.onKeyboardToggled(visible, height);
			} else {
				// Shown notices are posted to the handler. The listener is checked again when the
				// post runs, because it may have been cleared in between.
				this.handler.post(new Runnable() {
					@Override
					public void run() {
						if (KeyboardAwareLayout.this.listener != null) {
							KeyboardAwareLayout.this.listener.onKeyboardToggled(visible, height);
						}
					}
				});
			}
		}
	}

	private void notifyVisibility() {
		if (this.listener != null) {
			this.listener.onKeyboardVisibility(this.keyboardVisible);
		}
	}

	/**
	 * Returns the value measured by an earlier call, so the first call returns 0. This call only
	 * registers a listener that computes display height minus anchor height at the next global
	 * layout.
	 */
	public float getKeyBoardHeight() {
		ViewTreeObserver vto = this.anchorView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				WindowManager wm = (WindowManager) citrix.android.content.Context.getSystemService(KeyboardAwareLayout.this.anchorView.getContext(), "window");
				int displayHeight = wm.getDefaultDisplay().getHeight();
				int originalLayoutHeight = KeyboardAwareLayout.this.anchorView.getHeight();
				KeyboardAwareLayout.this.measuredKeyboardHeight = displayHeight - originalLayoutHeight;
				TraceLog.logDebug("KEYBOARD   " + KeyboardAwareLayout.this.measuredKeyboardHeight);
				// Removing itself makes each registration fire only once.
				KeyboardAwareLayout.this.anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		return this.measuredKeyboardHeight;
	}
}
