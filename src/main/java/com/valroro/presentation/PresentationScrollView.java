/*
 * Scrolls a single SingleSlideView child and routes touches by whether that slide is read-only.
 * When it is read-only, onTouchEvent feeds each event to the laser pointer, passes it to the
 * gesture and scale detectors only while the pointer is not visible, and reports it handled. When
 * it is editable, dispatchTouchEvent first gives the slide a copy shifted into the slide's own
 * coordinates. subscribeEvents ties the view to playback events on the shared EventBus. The laser
 * pointer is looked up on attach, so both touch and playback handling expect the view to be
 * attached first.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import citrix.android.view.View;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.FullScrollView;
import com.valroro.o2.api.R;

import formula.DocumentLayoutHelper;
import formula.EventBus;
import formula.ObjectHolder;
import formula.PlaybackAction;
import formula.PlaybackEvent;
import formula.PresentationGestureListener;
import formula.PresentationScaleListener;
import formula.RecordVisitor;

public class PresentationScrollView extends FullScrollView implements RecordVisitor {
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private EventBus eventBus = EventBus.getInstance();
    private LaserPointerView laserPointer;

    public PresentationScrollView(Context context) {
        super(context);
        initGestures();
    }

    public PresentationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public PresentationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures();
    }

    private void initGestures() {
        // Children start unclipped, and playback toggles this.
        setClipChildren(false);
        Context ctx = citrix.android.content.Context.getApplicationContext(getContext());
        gestureDetector = new GestureDetector(ctx, new PresentationGestureListener());
        scaleDetector = new ScaleGestureDetector(ctx, new PresentationScaleListener());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looks the pointer up from the root view, so it may sit outside this scroll view.
        laserPointer = (LaserPointerView)View.findViewById(getRootView(), R.id.o2__laser_pointer);
    }

    /**
     * Pair with unsubscribeEvents; accept then receives the six listed actions.
     */
    public final void subscribeEvents() {
        eventBus.register(this, PlaybackEvent.class, new Enum[]{ PlaybackAction.PLAY, PlaybackAction.STOP,
                PlaybackAction.MOVE_FORWARD, PlaybackAction.MOVE_BACK,
                PlaybackAction.GO_TO_END, PlaybackAction.GO_TO_START });
    }

    public final void unsubscribeEvents() {
        eventBus.unregister(this);
    }

    @Override
    protected final boolean isMultiTouch(MotionEvent event) {
        return event.getPointerCount() > 1;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // Child 0 is assumed to be a SingleSlideView.
        SingleSlideView slide = ((SingleSlideView)getChildAt(0));
        if (slide.readOnly) {
            handled = true;
            laserPointer.onTouchEvent(event);

            if (laserPointer.getVisibility() != VISIBLE) {
                gestureDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);
            }
        }
        // super.onTouchEvent runs only for an editable slide, so read-only touches never reach the
        // inherited scrolling here.
        return handled || super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        SingleSlideView slide = (SingleSlideView) getChildAt(0);
        boolean handled = false;

        if (!slide.readOnly) {
            // The copy is shifted so that the unmodified event can still reach super, and it is
            // recycled once the slide is done with it.
            MotionEvent copy = MotionEvent.obtain(event);
            CGPoint delta = DocumentLayoutHelper.convertPointBetweenViews(this, slide);
            // Adds the view-to-slide offset plus the scroll position: an offset of (10, 20) with
            // scrollY 300 moves the copy by (10, 320).
            copy.offsetLocation(delta.x + getScrollX(), delta.y + getScrollY());

            handled |= slide.dispatchTouchEvent(copy);

            copy.recycle();
        }

        return handled || super.dispatchTouchEvent(event);
    }

    @Override
    public final void accept(ObjectHolder object) {
        // Only PlaybackEvent objects are handled, and anything else is ignored.
        if (object instanceof PlaybackEvent) onPresentationEvent((PlaybackEvent)object);
    }

    private void onPresentationEvent(PlaybackEvent event) {
        PlaybackAction action = (PlaybackAction) event.value;
        switch (action) {
            case PLAY:
                setClipChildren(true);
                break;
            // STOP turns clipping off and falls through, so it also hides the laser pointer like
            // the navigation actions.
            case STOP:
                setClipChildren(false);
            case GO_TO_END:
            case GO_TO_START:
            case MOVE_BACK:
            case MOVE_FORWARD:
                laserPointer.hide();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each visible child is laid out again at its current bounds; this method never positions
        // children from l, t, r, b.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            android.view.View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childLeft = child.getLeft();
                final int childTop = child.getTop();
                child.layout(childLeft, childTop, child.getRight(), child.getBottom());
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // listener is inherited from FullScrollView, and it is notified on every scroll change,
        // not only at the start of a scroll.
        if (listener != null) {
            listener.onScrollStarted();
        }
    }
}
