/*
 * Base for a singly linked chain of input event handlers.
 */
package com.quamevio.viewer;

public abstract class InputHandler {
  InputHandler next = null;

  public void setNext(InputHandler nextHandler) {
    next = nextHandler;
  }

  public abstract boolean handle(InputEvent pkt);
}
