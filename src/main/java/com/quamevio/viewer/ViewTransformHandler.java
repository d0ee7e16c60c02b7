/*
 * Chain handler that converts pointer event coordinates from screen space to model space through a
 * ViewportController before passing events on.
 */
package com.quamevio.viewer;

public class ViewTransformHandler extends InputHandler {

  ViewportController controller;

  ViewTransformHandler() {
  }

  public void setController(ViewportController viewportController) {
    controller = viewportController;
  }

  @Override
  public boolean handle(InputEvent event) {
    junit.framework.Assert.assertNotNull(controller);
    
    // Types 3 and 7 are rewritten in place, so later handlers and the caller see model
    // coordinates; a missing controller fails the assertion above.
    if (event.type == 3) { // Transform position and delta into model coordinates
      event.x = controller.toModelX(event.x);
      event.y = controller.toModelY(event.y);
      event.delta = controller.scaleDelta(event.delta);
    } else if (event.type == 7) { // Transform position and delta into model coordinates
      event.x = controller.toModelX(event.x);
      event.y = controller.toModelY(event.y);
      event.delta = controller.scaleDelta(event.delta);
    }

    return next == null ? true : next.handle(event);
  }
}
