package com.quamevio.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A touch on the screen view goes down the input chain the viewer builds (view transform, shipper,
 * size handler) and reaches the channel as wire events in the remote screen's coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class InputChainTest {
    private final BlockingQueue<byte[]> wire = new LinkedBlockingQueue<byte[]>();

    private final ByteSink channel = new ByteSink() {
        @Override public void write(byte[] data) { wire.add(data); }
        @Override public int read(byte[] data) { return -1; }
        @Override public int read(byte[] data, int top, int bottom) { return -1; }
        @Override public void flush() { }
    };

    /** The local view shows the remote screen from (100, 40) at twice its size. */
    private final ViewportControl view = new ViewportControl() {
        @Override public void setViewport(float left, float top, float scale, boolean animate) { }
        @Override public void setDragEnabled(boolean yes) { }
        @Override public void setZoomEnabled(boolean yes) { }
        @Override public float getX() { return 100; }
        @Override public float getY() { return 40; }
        @Override public float getScale() { return 2; }
    };

    private byte[] next() throws InterruptedException {
        byte[] b = wire.poll(5, TimeUnit.SECONDS);
        assertTrue("nothing reached the channel", b != null);
        return b;
    }

    @Test
    public void aTapBecomesPointerAndButtonEventsInRemoteCoordinates() throws Exception {
        ViewportController viewport = new ViewportController();
        viewport.setView(view);
        ViewTransformHandler scroller = new ViewTransformHandler();
        scroller.setController(viewport);
        InputShipper shipper = new InputShipper();
        shipper.setSink(channel);
        final int[] size = new int[2];
        SizeChangeHandler painter = new SizeChangeHandler();
        painter.setSizeListener(new SizeListener() {
            @Override public void onSizeChanged(int width, int height) { size[0] = width; size[1] = height; }
        });
        scroller.setNext(shipper);
        shipper.setNext(painter);

        InputController input = new InputController(Resources.getSystem().getDisplayMetrics(), 0);
        input.setEventSink(scroller);
        long t = SystemClock.uptimeMillis();
        assertTrue(input.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 240, 0)));
        assertTrue(input.handleTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 240, 0)));

        // (300 - 100) / 2 = 100 = 0x64, (240 - 40) / 2 = 100
        byte[] move = {3, 0, 100, 0, 100, 0, 0, 0};
        assertArrayEquals(move, next());
        assertArrayEquals(new byte[] {0, 0, 1, 1}, next());
        assertArrayEquals(move, next());
        assertArrayEquals(new byte[] {1, 0, 2, 1}, next());
        assertArrayEquals(new int[] {100, 100}, size);
        shipper.stop();
    }
}
