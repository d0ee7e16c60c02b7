/*
 * Reports the x and y of type 3 and 7 events to the size listener as a width and height, then
 * passes every event on.
 */
package com.quamevio.viewer;

/**
 * Handle size change events.
 */
public class SizeChangeHandler extends InputHandler {
 
	SizeListener sizeListener;
 
  public void setSizeListener(SizeListener listener) {
  	sizeListener = listener;
  }

  @Override
  public boolean handle(InputEvent pkt) {
    // Throws a JUnit assertion failure when no listener is set, whatever the event type.
    junit.framework.Assert.assertNotNull(sizeListener);
    switch(pkt.type) {
      case 3:
        sizeListener.onSizeChanged(pkt.x, pkt.y);
        break;

      case 7:
        sizeListener.onSizeChanged(pkt.x, pkt.y);
        break;

      default:
        break;
    }
    
    return next == null ? true : next.handle(pkt);
  }
  
  public void clearSizeListener() {
  	sizeListener = null;
  }
}
