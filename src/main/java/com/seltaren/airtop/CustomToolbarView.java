/*
 * A RelativeLayout that reports each size change to one optional listener after the normal layout
 * handling has run.
 */
package com.seltaren.airtop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomToolbarView extends RelativeLayout {

    private OnSizeChangedListener sizeListener = null;
    
    public CustomToolbarView(Context context) {
        super(context);
    }
    
    public CustomToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setOnSizeChangedListener( OnSizeChangedListener listener ) {
        sizeListener = listener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);        
        // With no listener set, size changes are handled only by RelativeLayout.
        if( sizeListener != null ) {
            sizeListener.onSizeChanged2(this, w, h, oldw, oldh);
        }
    }

    /**
     * The callback does nothing by default, so a caller overrides onSizeChanged2. Because this is
     * an inner class, an instance can only be created through an existing CustomToolbarView.
     */
    public class OnSizeChangedListener {
        public void onSizeChanged2(CustomToolbarView view, int w, int h, int oldw, int oldh) {           
        }
    }
}
