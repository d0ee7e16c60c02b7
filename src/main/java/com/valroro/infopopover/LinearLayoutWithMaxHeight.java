/*
 * Wraps a LinearLayout so that its height is capped by an o2__maxHeight attribute, by rewriting
 * the height spec before the normal LinearLayout measurement. When the attribute is absent, or the
 * context-only constructor is used, the cap is Integer.MAX_VALUE.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

public class LinearLayoutWithMaxHeight extends LinearLayout {
    private int maxHeight = Integer.MAX_VALUE;

    public LinearLayoutWithMaxHeight(Context context) {
        super(context);
    }

    public LinearLayoutWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = citrix.android.content.Context.obtainStyledAttributes(getContext(), attrs,
                R.styleable.o2__LinearLayoutWithMaxHeight);
        this.maxHeight = a.getDimensionPixelSize(
                R.styleable.o2__LinearLayoutWithMaxHeight_o2__maxHeight, Integer.MAX_VALUE);
        // The TypedArray is recycled once the single value has been read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int finalHeight;
        switch (modeH) {
            case MeasureSpec.UNSPECIFIED:
                // An unspecified height becomes AT_MOST the cap, so the content can grow only up
                // to maxHeight.
                finalHeight = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
                break;
            default:
                // EXACTLY and AT_MOST keep their mode with the size cut to the cap, e.g. AT_MOST
                // 800 with a cap of 500 becomes AT_MOST 500.
                finalHeight = MeasureSpec.makeMeasureSpec(Math.min(sizeH, this.maxHeight), modeH);
                break;
        }
        super.onMeasure(widthMeasureSpec, finalHeight);
    }
}
