/*
 * A FullScrollView that fans scroll events out to TimerCallback listeners and holds at most one
 * ScrollSnapTimer at a time. Each scroll change calls onFinish on every listener, while
 * fireScrollEnd calls onTick on every listener. Touches go to a HorizScrollTouchListener, and
 * getGestureDetector gives outside code the private detector built with a HorizFlingListener.
 */
package com.valroro.iphone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

import java.util.ArrayList;
import java.util.Iterator;

import formula.EmptyTimer;
import formula.HorizFlingListener;
import formula.HorizScrollTouchListener;
import formula.ScrollSnapTimer;
import formula.TimerCallback;

public class HorizScrollView extends FullScrollView {
	private GestureDetector gestureDetector;
	/**
	 * A raw list of TimerCallback objects. Duplicates are kept, so a listener added twice is
	 * called twice, in the order it was added.
	 */
	private ArrayList scrollListeners;
	
	private EmptyTimer scrollTimer = null;

	public static void fireScrollEnd(HorizScrollView view) { view.notifyScrollEnd(); }
	public static GestureDetector getGestureDetector(HorizScrollView view) { return view.gestureDetector; }
	
	public HorizScrollView(Context context, AttributeSet set) {
		super(context, set);
		scrollListeners = new ArrayList();

		setup();
	}
	
	@Override
	public final synchronized void addScrollListener(TimerCallback listener){
		scrollListeners.add(listener);
	}
	
    private void notifyScrolled(){
    	for (Iterator iter = scrollListeners.iterator(); iter.hasNext();) {
    		TimerCallback element = (TimerCallback) iter.next();
    		element.onFinish();
    	}
    }
    
    private void notifyScrollEnd(){
    	for (Iterator iter = scrollListeners.iterator(); iter.hasNext();) {
    		TimerCallback element = (TimerCallback) iter.next();
    		element.onTick();
    	}
    }
	
	@Override
	protected void onScrollChanged (int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		notifyScrolled();
	}

	public final void startTimer() {
		// Cancelling first keeps a single timer live; stopTimer does nothing when no timer is
		// running.
		stopTimer();
		scrollTimer = new ScrollSnapTimer(this, 10000L, 100L);
		scrollTimer.start();
	}
	
	public final void stopTimer() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
	}

	private void setup()
	{
		setOnTouchListener(new HorizScrollTouchListener(this));
		gestureDetector = new GestureDetector(new HorizFlingListener(this));
	}
}
