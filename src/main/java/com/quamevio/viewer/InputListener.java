/*
 * Callback contract for motion and key events coming from a view.
 */
package com.quamevio.viewer;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public interface InputListener {
  public boolean onMotionEvent(View view, MotionEvent event);
  public boolean onKeyEvent(View view, int keyCode, KeyEvent event);
}
