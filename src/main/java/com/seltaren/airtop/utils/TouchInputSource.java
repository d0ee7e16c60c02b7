/*
 * Registers listeners for touch gestures: zoom in and out, tap, double tap, long press, and
 * pointer down or up, each with a pointer count.
 */
package com.seltaren.airtop.utils;

public interface TouchInputSource
{
    void addListener(TouchInputListener listener);
    void removeListener(TouchInputListener listener);

    public interface TouchInputListener
    {
        public void onZoomIn();
        public void onZoomOut();
        public void onTap();
        public void onDoubleTap();
        public void onLongPress();
        public void onPointerDown(int pointerCount);
        public void onPointerUp(int pointerCount);
    }
}
