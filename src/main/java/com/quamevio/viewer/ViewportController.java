/*
 * Converts screen coordinates to model coordinates and drives zoom and pan through a
 * ViewportControl, whose origin and scale it reads and sets. saveAndFreeze records a target state
 * that animateToPoint and restoreSaved later apply with animation.
 */
package com.quamevio.viewer;

public class ViewportController {

  public static class ViewState {
    public float x;
    public float y;
    public float scale;
  }

  ViewportControl view;

  private ViewState savedState = new ViewState();
  private ViewState targetState = new ViewState();

  public void setView(ViewportControl viewControl) {
    view = viewControl;
  }

  private void saveState(ViewState state) {
  	state.x = view.getX();
    state.y = view.getY();
    state.scale = view.getScale();
  }

  private void applyState(ViewState state, boolean animate) {
    view.setViewport(state.x, state.y, state.scale, animate);
  }

  public int toModelX(int screenX) {
    junit.framework.Assert.assertNotNull(view);
    float displayX = screenX - view.getX();
    // Subtracts the origin, divides by the scale and truncates toward zero: screenX 300, origin
    // 100 and scale 2 give 100.
    return (int) (displayX / view.getScale());
  }

  public int toModelY(int screenY) {
    junit.framework.Assert.assertNotNull(view);
    float displayY = screenY - view.getY();
    return (int) (displayY / view.getScale());
  }

  public int scaleDelta(int delta) {
    junit.framework.Assert.assertNotNull(view);
    int result = (int) (Math.abs(delta) / view.getScale());
    // The sign comes from delta after the magnitude is scaled, so -7 at scale 2 gives -3.
    if (delta <= 0) {
      result = -result;
    }
    return result;
  }

  public void zoomAt(float x, float y, float scaleDelta) {
    junit.framework.Assert.assertNotNull(view);
    float originX = view.getX();
    float originY = view.getY();
    float oldScale = view.getScale();
    float newScale = oldScale * scaleDelta;
    // Keeps (x, y) fixed on screen: with origin 0, x 100 and scale 1 doubled, newX is -100, and
    // model point 100 stays at screen 100.
    float newX = ((originX - x) * newScale / oldScale) + x;
    float newY = ((originY - y) * newScale / oldScale) + y;
    view.setViewport(newX, newY, newScale, false);
  }

  public void pan(float deltaX, float deltaY) {
    junit.framework.Assert.assertNotNull(view);
    float newX = view.getX() + deltaX;
    float newY = view.getY() + deltaY;
    view.setViewport(newX, newY, view.getScale(), false);
  }

  public void setDragEnabled(boolean enabled) {
    junit.framework.Assert.assertNotNull(view);
    view.setDragEnabled(enabled);
  }
  
  public void setZoomEnabled(boolean enabled) {
	  junit.framework.Assert.assertNotNull(view);
	  view.setZoomEnabled(enabled);
  }

  public void saveAndFreeze() {
    saveState(targetState);
    view.setZoomEnabled(true);
  }

  public void restoreSaved() {
    applyState(targetState, true);
  }

  public void animateToPoint(float x, float y) {
    saveState(savedState);
    float scale = (targetState.scale / savedState.scale);
    // targetState comes from saveAndFreeze. A ratio below 1.1 resets the target scale to 2, so
    // saved and target scales of 1 give ratio 2, and the origin then moves so that (x, y) stays
    // put.
    if (scale < 1.1) {
      targetState.scale = 2.0f;
      scale = (targetState.scale / savedState.scale);
    }
    targetState.x = (savedState.x - x) * scale + x;
    targetState.y = (savedState.y - y) * scale + y;

    applyState(targetState, true);
  }
}
