/*
 * Wraps LongPressGesture so that any motion with a pointer that is not a finger resets it and
 * returns false, without reaching the parent's handling. Otherwise the parent's handleEvent
 * decides. Each overridden hook forwards to the listener method of the same name, passing this.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

/**
 * A LongPressGesture that resets itself as soon as a pointer is not a finger,
 * reporting its states to a listener.
 */
public class TouchRecognizer extends LongPressGesture
{
  public interface TouchRecognizerListener
  {
    void onLongPress(TouchRecognizer gesture);
    void onHoldConfirmed(TouchRecognizer gesture);
    void onDrag(TouchRecognizer gesture);
    void onDragEnd(TouchRecognizer gesture);
    void onCancel(TouchRecognizer gesture);
  }
  
  /**
   * Package-private and set only by the constructor, which rejects null.
   */
  TouchRecognizerListener listener;

  public TouchRecognizer(TouchRecognizerListener _listener)
  {
    Assert.assertNotNull(_listener);
    listener = _listener;
  }
  
  @Override
  protected boolean handleEvent(MotionTracker motion)
  {
    // Checked before the parent sees the motion, so a single non-finger pointer drops all
    // progress.
    if (!motion.allPointersAreFingers())
    {
      reset();
      return false;
    }
    return super.handleEvent(motion);
  }

  @Override
  protected void onLongPress()
  {
    listener.onLongPress(this);
  }

  @Override
  protected void onHoldConfirmed()
  {
    listener.onHoldConfirmed(this);
  }

  @Override
  protected void onDrag()
  {
    listener.onDrag(this);
  }

  @Override
  protected void onDragEnd()
  {
    listener.onDragEnd(this);
  }

  @Override
  protected void onCancel()
  {
    listener.onCancel(this);
  }
}
