/*
 * Callback that receives a new width and height.
 */
package com.quamevio.viewer;

public interface SizeListener {
	
  public void onSizeChanged(int width, int height);

}
