/*
 * Declares mode and flag codes and a contract for reading and setting a mode, hit testing,
 * counting, and looking up indices and directions.
 */
package com.quamevio.viewer;

public interface ViewConstants {

  public static final int MODE_IDLE = 0;
  public static final int MODE_DRAG = 1;
  public static final int MODE_ZOOM = 2;
  public static final int MODE_PAN = 3;
  
  public static final int FLAG_NONE = 0;
  public static final int FLAG_SET = 1;
  public static final int FLAG_LOCKED = 2;
  
  public int getMode();
  
  public int hitTest(int code, int offset);
  
  public void setMode(int state);
  
  public int getCount();
  
  public int indexOf(int code);
  
  public int getDirection(int key);
  
}
