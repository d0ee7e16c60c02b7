/*
 * An image view that moves with the finger and hides itself. On a primary-pointer press it posts
 * hideRunnable 500 ms later, and on release it cancels that runnable and hides at once. Each touch
 * moves the view through its layout margins, so its parent must use FrameLayout.LayoutParams. It
 * returns false, so it never consumes the event.
 */
package com.valroro.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import formula.ImageUtils;
import formula.LaserPointerShowRunnable;

public class LaserPointerView extends ImageView {
    private Runnable hideRunnable = new LaserPointerShowRunnable(this);

    public LaserPointerView(Context context) {
        super(context);
    }

    public LaserPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaserPointerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionIndex() == 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                postHide(500);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                hide();
            }
        }
        // Centres the view on the touch x and puts its bottom 40 dp above the finger: a touch at x
        // 300 on a 60 px wide view gives a left margin of 270.
        int x = (int)event.getX() - getWidth() / 2;
        int y = (int)event.getY() - (getHeight() + ImageUtils.dpToPx(getContext(), 40));

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(x, y, 0, 0);
        setLayoutParams(lp);

        return false;
    }

    private void postHide(int timeout) {
        postDelayed(hideRunnable, 500);
    }

    public final void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }
}
