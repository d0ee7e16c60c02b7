/*
 * Contract for on-screen viewer controls: update, enable, show, move, pan, zoom at a point, reset
 * and release.
 */
package com.quamevio.viewer;

public interface ViewerControls {
  
  public void update();
  
  public void setEnabled(boolean enabled);
  
  public void setVisible(boolean visible);
  
  public void moveTo(float x, float y);
  
  public void pan(float x, float y);
  
  public void reset();
  
  public void zoomAt(float x, float y, float delta);
  
  public void release();

}
