/*
 * Turns touch events into gesture callbacks. Events go to a MotionTracker, which calls
 * recognizerCallback; that callback offers the motion to nineteen recognizer fields, plus
 * pressDetector and releaseDetector, which are each fed beside their own recognizer. Each
 * recognizer's listener relays its events to the application's GestureListener and claims or drops
 * ownership through setActiveRecognizer. While a recognizer owns the motion, later passes feed it
 * alone, and a claim resets the others; claims by dismissRecognizer and hoverRecognizer are
 * ignored. The state field lets recognizers request timeouts during a dispatch pass and defers
 * them until the pass ends.
 */
package com.quamevio.viewer.gesture;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import junit.framework.Assert;

/**
 * Feeds every motion to the gesture recognizers and forwards the recognized
 * gestures to a {@link GestureListener}.
 */
public class GestureController
{
  /**
   * Receives every result of the controller, with the overload picked by the recognizer type
   * passed in. onMotion sees each raw motion before any recognizer does, and its return value is
   * not used. The Move, End, Cancel and Finish variants follow the continuous recognizers while
   * they own the motion.
   */
  public interface GestureListener
  {
    public boolean onMotion(MotionTracker gesture);
    public void onGesture(HoldGesture gesture);
    public void onGesture(DragGesture gesture);
    public void onGesture(TwoFingerTapGesture gesture);
    public void onGesture(FlingDetector gesture);
    public void onGesture(MultiTapGesture gesture);
    public void onGesture(TouchRecognizer gesture);
    public void onGestureMove(TouchRecognizer gesture);
    public void onGestureEnd(TouchRecognizer gesture);
    public void onGestureCancel(TouchRecognizer gesture);
    public void onGestureAction(DoubleTapDetector gesture, int action);
    public void onGestureAction(ScrollGestureDetector gesture, int action);
    public void onGesture(DragGesture2 gesture);
    public void onGestureMove(DragGesture2 gesture);
    public void onGestureEnd(DragGesture2 gesture);
    public void onGestureCancel(DragGesture2 gesture);
    public void onGesture(TwoFingerGesture gesture);
    public void onGestureMove(TwoFingerGesture gesture);
    public void onGestureCancel(TwoFingerGesture gesture);
    public void onGestureFinish(TwoFingerGesture gesture);
    public void onGesture(FlingGesture gesture);
    public void onGestureMove(FlingGesture gesture);
    public void onGestureEnd(FlingGesture gesture);
    public void onGestureCancel(FlingGesture gesture);
    public void onGesture(PinchGestureDetector gesture);
    public void onGesture(ScrollGesture gesture);
    public void onGesture(DragGestureDetector gesture);
    public void onGestureMove(DragGestureDetector gesture);
    public void onGestureEnd(DragGestureDetector gesture);
    public void onGestureCancel(DragGestureDetector gesture);
    public void onGesture(DoubleTapDetector2 gesture);
    public void onGesture(TapGesture gesture);
    public void onGesture(SwipeGestureDetector gesture);
    public void onGesture(SwipeGesture gesture);
    public void onGestureMove(SwipeGesture gesture);
    public void onGestureEnd(SwipeGesture gesture);
    public void onGestureCancel(SwipeGesture gesture);
    public void onGesture(LongPressGestureDetector gesture);
    public void onGestureMove(LongPressGestureDetector gesture);
    public void onGestureEnd(LongPressGestureDetector gesture);
    public void onGestureCancel(LongPressGestureDetector gesture);
    public void onGesture(PanGestureDetector gesture);
    public void onGestureMove(PanGestureDetector gesture);
    public void onGestureEnd(PanGestureDetector gesture);
    public void onGestureCancel(PanGestureDetector gesture);
    public void onGesture(FlingGestureDetector gesture);
    public void onGestureMove(FlingGestureDetector gesture);
    public void onGestureEnd(FlingGestureDetector gesture);
    public void onGestureCancel(FlingGestureDetector gesture);
  }
  
  /**
   * Implements every callback as a no-op and returns false from onMotion, so an application can
   * subclass it and override only the gestures it uses.
   */
  public static class NullGestureListener implements GestureListener
  {
    @Override public boolean onMotion(MotionTracker gesture){return false;}
    @Override public void onGesture(HoldGesture gesture){}
    @Override public void onGesture(DragGesture gesture){}
    @Override public void onGesture(TwoFingerTapGesture gesture){}
    @Override public void onGesture(FlingDetector gesture){}
    @Override public void onGesture(MultiTapGesture gesture){}
    @Override public void onGesture(TouchRecognizer gesture){}
    @Override public void onGestureMove(TouchRecognizer gesture){}
    @Override public void onGestureEnd(TouchRecognizer gesture){}
    @Override public void onGestureCancel(TouchRecognizer gesture){}
    @Override public void onGestureAction(DoubleTapDetector gesture, int action){}
    @Override public void onGestureAction(ScrollGestureDetector gesture, int action){}
    @Override public void onGesture(DragGesture2 gesture){}
    @Override public void onGestureMove(DragGesture2 gesture){}
    @Override public void onGestureEnd(DragGesture2 gesture){}
    @Override public void onGestureCancel(DragGesture2 gesture){}
    @Override public void onGesture(TwoFingerGesture gesture){}
    @Override public void onGestureMove(TwoFingerGesture gesture){}
    @Override public void onGestureCancel(TwoFingerGesture gesture){}
    @Override public void onGestureFinish(TwoFingerGesture gesture){}
    @Override public void onGesture(FlingGesture gesture){}
    @Override public void onGestureMove(FlingGesture gesture){}
    @Override public void onGestureEnd(FlingGesture gesture){}
    @Override public void onGestureCancel(FlingGesture gesture){}
    @Override public void onGesture(PinchGestureDetector gesture){}
    @Override public void onGesture(ScrollGesture gesture){}
    @Override public void onGesture(DragGestureDetector gesture){}
    @Override public void onGestureMove(DragGestureDetector gesture){}
    @Override public void onGestureEnd(DragGestureDetector gesture){}
    @Override public void onGestureCancel(DragGestureDetector gesture){}
    @Override public void onGesture(DoubleTapDetector2 gesture){}
    @Override public void onGesture(TapGesture gesture){}
    @Override public void onGesture(SwipeGestureDetector gesture){}
    @Override public void onGesture(SwipeGesture gesture){}
    @Override public void onGestureMove(SwipeGesture gesture){}
    @Override public void onGestureEnd(SwipeGesture gesture){}
    @Override public void onGestureCancel(SwipeGesture gesture){}
    @Override public void onGesture(LongPressGestureDetector gesture){}
    @Override public void onGestureMove(LongPressGestureDetector gesture){}
    @Override public void onGestureEnd(LongPressGestureDetector gesture){}
    @Override public void onGestureCancel(LongPressGestureDetector gesture){}
    @Override public void onGesture(PanGestureDetector gesture){}
    @Override public void onGestureMove(PanGestureDetector gesture){}
    @Override public void onGestureEnd(PanGestureDetector gesture){}
    @Override public void onGestureCancel(PanGestureDetector gesture){}
    @Override public void onGesture(FlingGestureDetector gesture){}
    @Override public void onGestureMove(FlingGestureDetector gesture){}
    @Override public void onGestureEnd(FlingGestureDetector gesture){}
    @Override public void onGestureCancel(FlingGestureDetector gesture){}
  }
  
  /**
   * Set once by the constructor and never null afterwards.
   */
  private GestureListener listener;
  /**
   * Created in the constructor around recognizerCallback, through which each motion reaches the
   * recognizers.
   */
  private MotionTracker detector;

  /**
   * -1 while no motion is being dispatched. During dispatch it counts the
   * timeout requests of the recognizers, which are then run afterwards.
   */
  private int state;
  /**
   * The recognizer that currently owns the motion, or null if every
   * recognizer may see it.
   */
  private GestureStateMachine activeRecognizer = null;

  /**
   * Passing a recognizer makes it the owner and first resets each other recognizer, with
   * pressDetector and releaseDetector reset alongside theirs, so only the owner continues from the
   * current touches. Calls naming dismissRecognizer or hoverRecognizer change nothing, so those
   * two never own the motion. Their end and cancel callbacks still pass null, however, and that
   * clears any other owner.
   */
  private void setActiveRecognizer(GestureStateMachine gesture)
  {
    if (gesture == dismissRecognizer || gesture == hoverRecognizer)
    {
      //These recognizers never become the active recognizer
    }
    else
    {
      // A null argument skips the resets, so each recognizer keeps its progress for the next
      // unowned pass.
      if (gesture != null)
      {
        //Reset all other recognizers
        if (gesture != tapRecognizer){tapRecognizer.reset();}
        if (gesture != panRecognizer){panRecognizer.reset();}
        if (gesture != doubleTapRecognizer){doubleTapRecognizer.reset();}
        if (gesture != longPressRecognizer){longPressRecognizer.reset();}
        if (gesture != flingRecognizer){flingRecognizer.reset();}
        if (gesture != scrollRecognizer){scrollRecognizer.reset();}
        if (gesture != zoomRecognizer){zoomRecognizer.reset();}
        if (gesture != rotateRecognizer){rotateRecognizer.reset();}
        if (gesture != swipeRecognizer){swipeRecognizer.reset();}
        // pressDetector is dispatched together with pressRecognizer, so it is reset with it;
        // releaseDetector is handled the same way below.
        if (gesture != pressRecognizer){pressRecognizer.reset(); this.pressDetector.reset();}
        if (gesture != holdRecognizer){holdRecognizer.reset();}
        if (gesture != dragRecognizer){dragRecognizer.reset();}
        if (gesture != pinchRecognizer){pinchRecognizer.reset();}
        if (gesture != edgeRecognizer){edgeRecognizer.reset();}
        if (gesture != multiTouchRecognizer){multiTouchRecognizer.reset();}
        if (gesture != dismissRecognizer){dismissRecognizer.reset();}
        if (gesture != hoverRecognizer){hoverRecognizer.reset();}
        if (gesture != releaseRecognizer){releaseRecognizer.reset(); this.releaseDetector.reset();}
        if (gesture != cancelRecognizer){cancelRecognizer.reset();}        
      }
      activeRecognizer = gesture;
    }
  }
  
  /**
   * Java runs the field initializers before this body, so recognizerCallback and all the
   * recognizers already exist when MotionTracker.create receives the callback. A null listener
   * fails the assertion with a JUnit AssertionFailedError before listener is assigned.
   */
  public GestureController(DisplayMetrics dm, GestureListener _listener)
  {
    Assert.assertNotNull(_listener);
    listener = _listener;
    detector = MotionTracker.create(dm, recognizerCallback);
  }
  
  /**
   * Called from one callback of each recognizer. During a dispatch pass the request is only
   * counted, and the timeouts run once when the pass ends. Outside a pass, each recognizer's
   * onTimeout runs immediately, in the order listed. Before the first motion, state still holds
   * its default of 0, so requests made then are counted and are dropped when the next pass sets
   * state to 0.
   */
  void resetPending()
  {
    final boolean reset = state != -1;
    if (reset)
    {
      //Recognizers are being dispatched; the timeouts run after the dispatch
      state++;
    }
    else
    {
      tapRecognizer.onTimeout();
      panRecognizer.onTimeout();
      doubleTapRecognizer.onTimeout();
      longPressRecognizer.onTimeout();
      flingRecognizer.onTimeout();
      scrollRecognizer.onTimeout();
      zoomRecognizer.onTimeout();
      rotateRecognizer.onTimeout();
      swipeRecognizer.onTimeout();
      pressRecognizer.onTimeout();
      holdRecognizer.onTimeout();
      dragRecognizer.onTimeout();
      pinchRecognizer.onTimeout();
      edgeRecognizer.onTimeout();
      multiTouchRecognizer.onTimeout();
      dismissRecognizer.onTimeout();
      hoverRecognizer.onTimeout();
      releaseRecognizer.onTimeout();
      cancelRecognizer.onTimeout();
    }
  }
  
  //These are the available gesture recognizers
  private HoldGesture tapRecognizer = new HoldGesture(new HoldGesture.Listener()
  {
    // This is the single-shot pattern shared by the listeners down to swipeRecognizer and by
    // cancelRecognizer. The first callback only requests timeouts; the second claims ownership,
    // reports once and releases.
    @Override
    public void onPressed(HoldGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onReleased(HoldGesture gesture)
    {
      //Reset previous recognizers
      setActiveRecognizer(tapRecognizer);
      listener.onGesture(gesture);
      // Ownership lasts only for the report, so the next motion goes to every recognizer again,
      // while the others remain reset by the claim.
      setActiveRecognizer(null);
    }
  });
  private TapGesture panRecognizer = new TapGesture(new TapGesture.Listener()
  {
    @Override
    public void onTap(TapGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onDoubleTap(TapGesture gesture)
    {
      setActiveRecognizer(panRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });
  private PinchGestureDetector doubleTapRecognizer = new PinchGestureDetector(new PinchGestureDetector.PinchGestureListener()
  {
    @Override
    public void notifyPressed(PinchGestureDetector gesture)
    {
      resetPending();
    }
    @Override
    public void notifyReleased(PinchGestureDetector gesture)
    {
      setActiveRecognizer(doubleTapRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });
  private DragGesture longPressRecognizer = new DragGesture(new DragGesture.Listener()
  {
    @Override
    public void onStart(DragGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onEnd(DragGesture gesture)
    {
      setActiveRecognizer(longPressRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });
  private SwipeGestureDetector flingRecognizer = new SwipeGestureDetector(new SwipeGestureDetector.SwipeGestureListener()
  {
    @Override
    public void onSwipeStart(SwipeGestureDetector gesture)
    {
      resetPending();
    }
    @Override
    public void onSwipeEnd(SwipeGestureDetector gesture)
    {
      setActiveRecognizer(flingRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });
  private ScrollGesture scrollRecognizer = new ScrollGesture(new ScrollGesture.ScrollListener()
  {
    @Override
    public void onScrollStart(ScrollGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onScrollEnd(ScrollGesture gesture)
    {
      setActiveRecognizer(scrollRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });
  private TwoFingerTapGesture zoomRecognizer = new TwoFingerTapGesture(new TwoFingerTapGesture.TwoFingerTapListener()
  {
    @Override
    public void onTapDetected(TwoFingerTapGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onTapReset(TwoFingerTapGesture gesture)
    {
      // The report comes from onTapReset; onTapDetected only requests timeouts.
      setActiveRecognizer(zoomRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });
  private FlingDetector rotateRecognizer = new FlingDetector(new FlingDetector.FlingListener()
  {
    @Override
    public void onFlingStart(FlingDetector gesture)
    {
      resetPending();
    }
    @Override
    public void onFlingEnd(FlingDetector gesture)
    {
      setActiveRecognizer(rotateRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });
  private MultiTapGesture swipeRecognizer = new MultiTapGesture(new MultiTapGesture.MultiTapListener()
  {
    @Override
    public void onTapWindowOpen(MultiTapGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onMultiTap(MultiTapGesture gesture)
    {
      setActiveRecognizer(swipeRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });

  /**
   * This starts the continuous pattern. One callback requests timeouts, a confirm callback claims
   * ownership and reports the start without releasing, moves are reported while owned, and end or
   * cancel report and release.
   */
  private TouchRecognizer pressRecognizer = new TouchRecognizer(new TouchRecognizer.TouchRecognizerListener()
  {
    @Override
    public void onLongPress(TouchRecognizer gesture)
    {
      resetPending();
    }
    @Override
    public void onHoldConfirmed(TouchRecognizer gesture)
    {
      setActiveRecognizer(pressRecognizer);
      // Nothing is released here. Ownership lasts until onDragEnd or onCancel, and meanwhile
      // recognizerCallback feeds only pressRecognizer and pressDetector.
      listener.onGesture(gesture);
    }
    @Override
    public void onDrag(TouchRecognizer gesture)
    {
      listener.onGestureMove(gesture);
    }
    @Override
    public void onDragEnd(TouchRecognizer gesture)
    {
      listener.onGestureEnd(gesture);
      setActiveRecognizer(null);
    }
    @Override
    public void onCancel(TouchRecognizer gesture) {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
  });
  
  
  /**
   * Same pattern as pressRecognizer, with releaseDetector fed and reset alongside it.
   */
  private FlingGestureDetector releaseRecognizer = new FlingGestureDetector(new FlingGestureDetector.FlingGestureListener() {    
    @Override
    public void onLongPress(FlingGestureDetector gesture) {
      resetPending();
    }
    @Override
    public void onHoldConfirmed(FlingGestureDetector gesture) {
      setActiveRecognizer(releaseRecognizer);
      listener.onGesture(gesture);
    }
    @Override
    public void onDrag(FlingGestureDetector gesture) {
      listener.onGestureMove(gesture);
    }
    @Override
    public void onDragEnd(FlingGestureDetector gesture) {
      listener.onGestureEnd(gesture);
      setActiveRecognizer(null);
    }
    @Override
    public void onCancel(FlingGestureDetector gesture) {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
  });
  
  
  /**
   * Not a recognizer of its own. It is never claimed, is reset only together with pressRecognizer,
   * and is dispatched whenever pressRecognizer is; its actions go straight to the listener.
   */
  private DoubleTapDetector pressDetector = new DoubleTapDetector(new DoubleTapDetector.DoubleTapListener() {
    @Override
    public void onGestureAction(DoubleTapDetector gesture, int action) {
      listener.onGestureAction(gesture, action);
    }
  });
  
  /**
   * Paired with releaseRecognizer in the same way pressDetector is paired with pressRecognizer.
   */
  private ScrollGestureDetector releaseDetector = new ScrollGestureDetector(new ScrollGestureDetector.ScrollGestureListener() {
    @Override
    public void onGestureAction(ScrollGestureDetector gesture, int action) {
      listener.onGestureAction(gesture, action);
    }
  });
  

  private DragGesture2 holdRecognizer = new DragGesture2(new DragGesture2.DragListener()
  {
    @Override
    public void onDragStart(DragGesture2 gesture)
    {
      resetPending();
    }
    @Override
    public void onDragDone(DragGesture2 gesture)
    {
      // Claims ownership and reports the start; onDragRelease or onDragCancel releases it later.
      setActiveRecognizer(holdRecognizer);
      listener.onGesture(gesture);
    }
    @Override
    public void onDragMove(DragGesture2 gesture)
    {
      listener.onGestureMove(gesture);
    }
    @Override
    public void onDragRelease(DragGesture2 gesture)
    {
      listener.onGestureEnd(gesture);
      setActiveRecognizer(null);
    }
    @Override
    public void onDragCancel(DragGesture2 gesture)
    {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
  });
  /**
   * Callbacks map onto listener methods with other names. onMove requests timeouts and onStart
   * claims and reports. onEnd reports a move and keeps ownership. onAbort reports a cancel and
   * onCancel reports onGestureFinish, and both release ownership.
   */
  private TwoFingerGesture dragRecognizer = new TwoFingerGesture(new TwoFingerGesture.TwoFingerListener()
  {
    @Override
    public void onMove(TwoFingerGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onStart(TwoFingerGesture gesture)
    {
      setActiveRecognizer(dragRecognizer);
      listener.onGesture(gesture);
    }
    @Override
    public void onEnd(TwoFingerGesture gesture)
    {
      listener.onGestureMove(gesture);
    }
    @Override
    public void onAbort(TwoFingerGesture gesture)
    {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
    @Override
    public void onCancel(TwoFingerGesture gesture)
    {
      listener.onGestureFinish(gesture);
      setActiveRecognizer(null);
    }
  });
  private FlingGesture pinchRecognizer = new FlingGesture(new FlingGesture.Listener()
  {
    @Override
    public void onStart(FlingGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onDrag(FlingGesture gesture)
    {
      // Here onDrag, not onStart, claims ownership and onHold reports the moves; edgeRecognizer
      // below uses the same mapping.
      setActiveRecognizer(pinchRecognizer);
      listener.onGesture(gesture);
    }
    @Override
    public void onHold(FlingGesture gesture)
    {
      listener.onGestureMove(gesture);
    }
    @Override
    public void onRelease(FlingGesture gesture)
    {
      listener.onGestureEnd(gesture);
      setActiveRecognizer(null);
    }
    @Override
    public void onCancel(FlingGesture gesture)
    {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
  });
  private SwipeGesture edgeRecognizer = new SwipeGesture(new SwipeGesture.Listener()
  {
    @Override
    public void onStart(SwipeGesture gesture)
    {
      resetPending();
    }
    @Override
    public void onDrag(SwipeGesture gesture)
    {
      setActiveRecognizer(edgeRecognizer);
      listener.onGesture(gesture);
    }
    @Override
    public void onHold(SwipeGesture gesture)
    {
      listener.onGestureMove(gesture);
    }
    @Override
    public void onRelease(SwipeGesture gesture)
    {
      listener.onGestureEnd(gesture);
      setActiveRecognizer(null);
    }
    @Override
    public void onCancel(SwipeGesture gesture)
    {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
  });
  private PanGestureDetector multiTouchRecognizer = new PanGestureDetector(new PanGestureDetector.PanGestureListener()
  {
    @Override
    public void notifyStart(PanGestureDetector gesture)
    {
      resetPending();
    }
    @Override
    public void notifyDrag(PanGestureDetector gesture)
    {
      // notifyDrag claims ownership and notifyHold reports moves, as with pinchRecognizer.
      setActiveRecognizer(multiTouchRecognizer);
      listener.onGesture(gesture);
    }
    @Override
    public void notifyHold(PanGestureDetector gesture)
    {
      listener.onGestureMove(gesture);
    }
    @Override
    public void notifyRelease(PanGestureDetector gesture)
    {
      listener.onGestureEnd(gesture);
      setActiveRecognizer(null);
    }
    @Override
    public void notifyCancel(PanGestureDetector gesture)
    {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
  });
  private DoubleTapDetector2 cancelRecognizer = new DoubleTapDetector2(new DoubleTapDetector2.DoubleTapListener()
  {
    @Override
    public void notifySingleTap(DoubleTapDetector2 gesture)
    {
      resetPending();
    }
    @Override
    public void notifyDoubleTap(DoubleTapDetector2 gesture)
    {
      // Single-shot like tapRecognizer: the double tap claims, reports and releases at once.
      setActiveRecognizer(cancelRecognizer);
      listener.onGesture(gesture);
      setActiveRecognizer(null);
    }
  });

  private LongPressGestureDetector dismissRecognizer = new LongPressGestureDetector(new LongPressGestureDetector.LongPressGestureListener()
  {
    @Override
    public void onDragStart(LongPressGestureDetector gesture)
    {
      resetPending();
    }
    @Override
    public void onDragConfirmed(LongPressGestureDetector gesture)
    {
      // setActiveRecognizer ignores this recognizer, so the claim does nothing. Other recognizers
      // keep receiving motions during the drag, and any existing owner keeps its ownership.
      setActiveRecognizer(dismissRecognizer);
      listener.onGesture(gesture);
    }
    @Override
    public void onDragMove(LongPressGestureDetector gesture)
    {
      listener.onGestureMove(gesture);
    }
    @Override
    public void onDragEnd(LongPressGestureDetector gesture)
    {
      listener.onGestureEnd(gesture);
      // Passing null is not ignored, so ending this drag clears whichever recognizer owns the
      // motion at that moment.
      setActiveRecognizer(null);
    }
    @Override
    public void onCancel(LongPressGestureDetector gesture)
    {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
  });
  
  private DragGestureDetector hoverRecognizer = new DragGestureDetector(new DragGestureDetector.DragListener()
  {
    @Override
    public void onDragStart(DragGestureDetector gesture)
    {
      resetPending();
    }
    @Override
    public void onDragConfirmed(DragGestureDetector gesture)
    {
      // Ignored by setActiveRecognizer, as with dismissRecognizer, so this recognizer never gains
      // ownership.
      setActiveRecognizer(hoverRecognizer);
      listener.onGesture(gesture);
    }
    @Override
    public void onDragMove(DragGestureDetector gesture)
    {
      listener.onGestureMove(gesture);
    }
    @Override
    public void onDragEnd(DragGestureDetector gesture)
    {
      listener.onGestureEnd(gesture);
      setActiveRecognizer(null);
    }
    @Override
    public void onDragCancel(DragGestureDetector gesture)
    {
      listener.onGestureCancel(gesture);
      setActiveRecognizer(null);
    }
  });

  /**
   * Always returns false, whatever the recognizers do; results reach the application only through
   * GestureListener callbacks.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    detector.onTouchEvent(event);
    return false;
  }

  private MotionTracker.TouchListener recognizerCallback
  = new MotionTracker.TouchListener() {
    @Override
    public boolean onMotion(MotionTracker gesture) {
      // Reports the raw motion first; its return value is ignored.
      listener.onMotion(gesture);

      boolean handled = false;
      // Passes repeat only while no recognizer returned true, up to three of them. For example,
      // with no owner, a motion that no recognizer handles is offered three times, and each pass
      // runs any timeouts it requested. If a pass leaves an owner, the next pass feeds only that
      // owner.
      int loopCount = 0;
      final int loopCountMax = 3;
      //Repeat the dispatch until a recognizer handles the motion, at most loopCountMax times
      while (!handled && loopCount < loopCountMax) {
        loopCount++;

        //Timeout requests made during the dispatch are counted instead of run
        state = 0;

        // Read once per pass. A claim made during the pass therefore does not stop recognizers
        // later in the pass from getting this motion; it takes effect on the next pass or motion.
        final GestureStateMachine previousRecognizer = activeRecognizer;

        //An active recognizer gets the motion alone; without one, every recognizer gets it
        if (previousRecognizer == null || previousRecognizer == tapRecognizer) {
          if (tapRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == panRecognizer) {
          if (panRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == doubleTapRecognizer) {
          if (doubleTapRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == longPressRecognizer) {
          if (longPressRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == flingRecognizer) {
          if (flingRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == scrollRecognizer) {
          if (scrollRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == zoomRecognizer) {
          if (zoomRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == rotateRecognizer) {
          if (rotateRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == swipeRecognizer) {
          if (swipeRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == pressRecognizer) {
          if (pressRecognizer.dispatch(gesture)) {
            handled = true;
          }
          // Fed whenever pressRecognizer is fed; its result never counts toward handled.
          pressDetector.dispatch(gesture);
        }
        if (previousRecognizer == null || previousRecognizer == holdRecognizer) {
          if (holdRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == dragRecognizer) {
          if (dragRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == pinchRecognizer) {
          if (pinchRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == edgeRecognizer) {
          if (edgeRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == multiTouchRecognizer) {
          if (multiTouchRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == cancelRecognizer) {
          if (cancelRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == dismissRecognizer) {
          if (dismissRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == hoverRecognizer) {
          if (hoverRecognizer.dispatch(gesture)) {
            handled = true;
          }
        }
        if (previousRecognizer == null || previousRecognizer == releaseRecognizer) {
          if (releaseRecognizer.dispatch(gesture)) {
            handled = true;
          }
          // Same as pressDetector, but for releaseRecognizer.
          releaseDetector.dispatch(gesture);
        }

        // The timeouts run once when at least one request was counted in this pass. A count of
        // zero runs none.
        if (state > 0) {
          //Run the timeout requested during the dispatch
          tapRecognizer.onTimeout();
          panRecognizer.onTimeout();
          doubleTapRecognizer.onTimeout();
          longPressRecognizer.onTimeout();
          flingRecognizer.onTimeout();
          scrollRecognizer.onTimeout();
          zoomRecognizer.onTimeout();
          rotateRecognizer.onTimeout();
          swipeRecognizer.onTimeout();
          pressRecognizer.onTimeout();
          holdRecognizer.onTimeout();
          dragRecognizer.onTimeout();
          pinchRecognizer.onTimeout();
          edgeRecognizer.onTimeout();
          multiTouchRecognizer.onTimeout();
          dismissRecognizer.onTimeout();
          hoverRecognizer.onTimeout();
          releaseRecognizer.onTimeout();
          cancelRecognizer.onTimeout();
        }
        // Marks the pass as over, so resetPending calls made after it run the timeouts at once.
        state = -1;
      }
      // Returns false whether or not a recognizer handled the motion.
      return false;
    }
  };
}
