package com.valroro.iphone;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;

import formula.SlideEditListener;
import formula.TimerCallback;
import formula.ZoomCallback;
import formula.ZoomScaleListener;

/**
 * A container that pans its one child in both directions and, when it has a zoom callback,
 * pinch-zooms it. The child keeps its measured size (it may be larger than the view), and
 * setContentPadding leaves room around it. Scroll callbacks get onTick on every scroll change and
 * onFinish once a drag or fling has settled; the listener hears when a drag starts and ends.
 */
public class FullScrollView extends FrameLayout {
	public boolean scrollEnabled = true;
	public float zoomScale = 1.0f;
	public float minZoomScale = 0.5f;
	public float maxZoomScale = 3.0f;
	public ZoomCallback zoomCallback;
	public SlideEditListener listener;
	public int scrollPosX;
	public int scrollPosY;

	private boolean horizontalScrollEnabled = true;
	private boolean verticalScrollEnabled = true;
	private final ArrayList<TimerCallback> scrollCallbacks = new ArrayList<TimerCallback>();
	private int padLeft, padTop, padRight, padBottom;

	private final OverScroller scroller;
	private final ScaleGestureDetector scaleDetector;
	private VelocityTracker velocityTracker;
	protected final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private boolean dragging;
	private boolean tapping;
	private boolean settling;
	private float lastX, lastY, downX, downY;

	public FullScrollView(Context context) {
		this(context, null);
	}

	public FullScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new OverScroller(context);
		scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, this));
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		setClipToPadding(false);
	}

	// ------------------------------------------------------------------ settings

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setHorizontalScrollEnabled(boolean enabled) {
		horizontalScrollEnabled = enabled;
	}

	public void setVerticalScrollEnabled(boolean enabled) {
		verticalScrollEnabled = enabled;
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		requestLayout();
	}

	public synchronized void addScrollListener(TimerCallback callback) {
		scrollCallbacks.add(callback);
	}

	public void setListener(TimerCallback callback) {
		addScrollListener(callback);
	}

	public void setScrollCallback(TimerCallback callback) {
		addScrollListener(callback);
	}

	// ------------------------------------------------------------------ layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(childSpec(lp.width, width), childSpec(lp.height, height));
		}
	}

	/**
	 * A fixed size stays; match_parent fills the view; wrap_content may grow past it, told the
	 * view's size as a platform scroll view tells it (a child that caps its length at the size it
	 * is given, as the slide list does, is not cut to nothing).
	 */
	private static int childSpec(int size, int available) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		if (size == LayoutParams.MATCH_PARENT) {
			return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(available, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(padLeft, padTop, padLeft + child.getMeasuredWidth(), padTop + child.getMeasuredHeight());
			}
		}
		refreshScroll();
	}

	private int contentWidth() {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		return padLeft + padRight + (child == null ? 0 : (int) (child.getWidth() * child.getScaleX()));
	}

	private int contentHeight() {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		return padTop + padBottom + (child == null ? 0 : (int) (child.getHeight() * child.getScaleY()));
	}

	private int maxScrollX() {
		return Math.max(0, contentWidth() - getWidth());
	}

	private int maxScrollY() {
		return Math.max(0, contentHeight() - getHeight());
	}

	// ------------------------------------------------------------------ scrolling

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
	}

	/** Clamps the scroll position to the content as it now stands (after a zoom or a relayout). */
	public void refreshScroll() {
		scrollTo(getScrollX(), getScrollY());
		scrollPosX = getScrollX();
		scrollPosY = getScrollY();
	}

	public void scrollToY(int y) {
		scrollTo(getScrollX(), y);
	}

	public void scrollToOffset(int x, int y) {
		scroller.forceFinished(true);
		scrollTo(x, y);
	}

	public void animateScrollTo(int x, int y) {
		int tx = Math.max(0, Math.min(x, maxScrollX()));
		int ty = Math.max(0, Math.min(y, maxScrollY()));
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), getScrollY(), tx - getScrollX(), ty - getScrollY(), 250);
		settling = true;
		postInvalidateOnAnimation();
	}

	/** Flings horizontally at the given speed in pixels per second. */
	public void startFling(int velocityX) {
		fling(velocityX, 0);
	}

	private void fling(int velocityX, int velocityY) {
		scroller.forceFinished(true);
		scroller.fling(getScrollX(), getScrollY(), horizontalScrollEnabled ? velocityX : 0, verticalScrollEnabled ? velocityY : 0,
				0, maxScrollX(), 0, maxScrollY());
		settling = true;
		postInvalidateOnAnimation();
	}

	public boolean isScrolling() {
		return dragging || !scroller.isFinished();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		} else if (settling) {
			settling = false;
			notifyScrollFinished();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollPosX = l;
		scrollPosY = t;
		for (TimerCallback callback : new ArrayList<TimerCallback>(scrollCallbacks)) {
			callback.onTick();
		}
	}

	public void notifyScrollFinished() {
		for (TimerCallback callback : new ArrayList<TimerCallback>(scrollCallbacks)) {
			callback.onFinish();
		}
		if (listener != null) {
			listener.onScrollEnded();
		}
	}

	// ------------------------------------------------------------------ touch

	protected boolean isMultiTouch(MotionEvent event) {
		return event.getPointerCount() > 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (zoomCallback != null && isMultiTouch(event)) {
			return true;
		}
		if (!scrollEnabled) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX);
			float dy = Math.abs(event.getY() - downY);
			if ((horizontalScrollEnabled && dx > touchSlop) || (verticalScrollEnabled && dy > touchSlop)) {
				startDrag(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return dragging;
	}

	private void startDrag(MotionEvent event) {
		if (!dragging) {
			dragging = true;
			lastX = event.getX();
			lastY = event.getY();
			if (listener != null) {
				listener.onScrollStarted();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomCallback != null) {
			scaleDetector.onTouchEvent(event);
			if (isMultiTouch(event) || scaleDetector.isInProgress()) {
				tapping = false;
				return true;
			}
		}
		if (!scrollEnabled) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			tapping = !dragging;
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
				startDrag(event);
			}
			if (dragging) {
				int dx = horizontalScrollEnabled ? (int) (lastX - event.getX()) : 0;
				int dy = verticalScrollEnabled ? (int) (lastY - event.getY()) : 0;
				scrollTo(getScrollX() + dx, getScrollY() + dy);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int vx = (int) -velocityTracker.getXVelocity();
				int vy = (int) -velocityTracker.getYVelocity();
				dragging = false;
				if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
					fling(vx, vy);
				} else {
					notifyScrollFinished();
				}
			} else if (tapping && zoomCallback != null) {
				// A tap (no drag, no pinch) hands its point in this view to the callback.
				zoomCallback.setAnchor(new Point((int) event.getX(), (int) event.getY()));
			}
			recycleTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				notifyScrollFinished();
			}
			recycleTracker();
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
