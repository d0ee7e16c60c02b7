/*
 * Copies a Rect2's position and size into a RectTarget through setBounds and returns that call's
 * result.
 */
package com.quamevio.viewer;

import ui.geometry.Rect2;
import ui.geometry.RectTarget;

class ViewerScreenDispatcher {
  public boolean dispatch(RectTarget owner, Rect2 rect) {
    return owner.setBounds(rect.x, rect.y, rect.width, rect.height);
  }
}
