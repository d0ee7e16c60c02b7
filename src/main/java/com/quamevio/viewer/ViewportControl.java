package com.quamevio.viewer;

/**
 * The viewport owner, whose origin and scale ViewportController reads and sets.
 */
public interface ViewportControl {

  // Update the viewport origin and scale.
  void setViewport(float left, float top, float scale, boolean animate);

  void setDragEnabled(boolean yes);

  void setZoomEnabled(boolean yes);
  
  float getX();
  float getY();
  float getScale();
}
