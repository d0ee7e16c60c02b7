/*
 * Holds the timing, distance and scale constants for the gesture state machines as public static
 * finals, grouped by gesture through their prefixes. Names ending in _MS are milliseconds. Where
 * the code shows how a float slop or span is used, it is multiplied by the x dpi, giving a value
 * in inches; TwoFingerGesture does this with 2.5, 0.01 and 0.75. The MS_ and INCH_ fields repeat
 * plain values under names that spell out the number.
 */
package com.quamevio.viewer.gesture;

public class GestureConfig {
    /**
     * SwipeGesture2 writes these same numbers as literals: a 0.15 slop, a 300 ms idle gap and
     * timer, 250 ms for the second down, 1000 ms before a restart, and 100 as its default
     * tapWindow.
     */
    public static final float SWIPE_SLOP = 0.15F;
    public static final int SWIPE_IDLE_MS = 300;
    public static final int SWIPE_TAP_MS = 100;
    public static final int SWIPE_SECOND_DOWN_MS = 250;
    public static final int SWIPE_RESTART_MS = 1000;
    public static final int SWIPE_TIMEOUT_MS = 300;
    /**
     * These equal the literals in TwoFingerTapGesture: 150 ms idle, 100 ms to the second down, a
     * release between 25 and 100, 50 ms for the last up, a 200 ms timer and a 2.5 span.
     */
    public static final float TWO_FINGER_TAP_SLOP = 0.15F;
    public static final int TWO_FINGER_TAP_IDLE_MS = 150;
    public static final int TWO_FINGER_TAP_SECOND_DOWN_MS = 100;
    public static final int TWO_FINGER_TAP_RELEASE_MIN_MS = 25;
    public static final int TWO_FINGER_TAP_RELEASE_MAX_MS = 100;
    public static final int TWO_FINGER_TAP_LAST_UP_MS = 50;
    public static final int TWO_FINGER_TAP_TIMEOUT_MS = 200;
    public static final float TWO_FINGER_TAP_SPAN = 2.5F;
    public static final int DOUBLE_TAP_TIMEOUT_MS = 200;
    public static final int DOUBLE_TAP_MAX_MS = 500;
    public static final int DOUBLE_TAP_GAP_MS = 300;
    public static final float LONG_PRESS_SLOP = 0.15F;
    public static final int LONG_PRESS_TIMEOUT_MS = 200;
    public static final int LONG_PRESS_MS = 500;
    public static final float FLING_SLOP = 0.15F;
    public static final int FLING_MIN_MS = 200;
    public static final int FLING_MAX_MS = 1000;
    public static final int FLING_WINDOW_MS = 750;
    public static final int FLING_LIMIT_MS = 1750;
    public static final float MULTI_TAP_SLOP = 0.15F;
    public static final float FACTOR_NONE = 0.0F;
    public static final float PINCH_MOVE_SLOP = 0.01F;
    public static final float PINCH_SPAN_TOLERANCE = 0.1F;
    public static final float PINCH_SLOP = 0.1F;
    /**
     * DragGesture2 uses these values as literals: 150 ms idle, a release between 25 and 100, a
     * second down between 25 and 150, and a 900 ms timer.
     */
    public static final int DRAG_IDLE_MS = 150;
    public static final int DRAG_WINDOW_MS = 750;
    public static final int DRAG_TIMEOUT_MS = 900;
    public static final int DRAG_RELEASE_MIN_MS = 25;
    public static final int DRAG_RELEASE_MAX_MS = 100;
    public static final int DRAG_SECOND_DOWN_MIN_MS = 25;
    public static final int DRAG_SECOND_DOWN_MAX_MS = 150;
    public static final int PAN_TIMEOUT_MS = 200;
    public static final float PAN_SLOP = 0.15F;
    public static final float PAN_MOVE_SLOP = 0.15F;
    public static final int PAN_MIN_MS = 200;
    public static final int PAN_MAX_MS = 500;
    /**
     * MultiTapGesture uses these values as literals: 200 ms windows and timer, a release strictly
     * between 20 and 200, and a 3.5 span.
     */
    public static final int MULTI_TAP_IDLE_MS = 200;
    public static final int MULTI_TAP_SECOND_DOWN_MS = 200;
    public static final int MULTI_TAP_THIRD_DOWN_MS = 200;
    public static final int MULTI_TAP_RELEASE_MIN_MS = 20;
    public static final int MULTI_TAP_RELEASE_MAX_MS = 200;
    public static final int MULTI_TAP_SECOND_UP_MS = 200;
    public static final int MULTI_TAP_LAST_UP_MS = 200;
    public static final int MULTI_TAP_TIMEOUT_MS = 200;
    public static final float MULTI_TAP_SPAN = 3.5F;
    public static final int HOLD_TIMEOUT_MS = 200;
    public static final int HOLD_MAX_MS = 500;
    /**
     * TwoFingerGesture's literals match these: 50 ms idle, a 1200 ms window, a separation under
     * 2.5, a move slop of 0.01 and a span tolerance of 0.75 times the x dpi, and at most 20
     * degrees between the two fingers' directions.
     */
    public static final float TWO_FINGER_SLOP = 0.15F;
    public static final int TWO_FINGER_IDLE_MS = 50;
    public static final int TWO_FINGER_WINDOW_MS = 1200;
    public static final float TWO_FINGER_SPAN = 2.5F;
    public static final float TWO_FINGER_MOVE_SLOP = 0.01F;
    public static final float TWO_FINGER_SPAN_TOLERANCE = 0.75F;
    public static final float TWO_FINGER_ANGLE_DEG = 20.0F;
    public static final int ROTATE_IDLE_MS = 50;
    public static final int ROTATE_WINDOW_MS = 1200;
    public static final float ROTATE_MOVE_SLOP = 0.01F;
    public static final float ROTATE_SPAN_TOLERANCE = 0.05F;
    public static final float ROTATE_MIN_DEG = 90.0F;
    public static final float ROTATE_MAX_DEG = 270.0F;
    public static final float ROTATE_SLOP = 0.1F;
    public static final int PINCH_IDLE_MS = 50;
    public static final float FACTOR_HALF = 0.5F;
    public static final int MS_20 = 20;
    public static final int MS_25 = 25;
    public static final int MS_50 = 50;
    public static final int MS_100 = 100;
    public static final int MS_120 = 120;
    public static final int MS_150 = 150;
    public static final int MS_200 = 200;
    public static final int MS_250 = 250;
    public static final int MS_300 = 300;
    public static final int MS_500 = 500;
    public static final int MS_700 = 700;
    public static final int MS_750 = 750;
    public static final int MS_900 = 900;
    public static final int MS_1000 = 1000;
    public static final int MS_1200 = 1200;
    public static final int MS_1250 = 1250;
    public static final int MS_2000 = 2000;
    public static final int MS_2500 = 2500;
    public static final float INCH_0_15 = 0.15F;
    public static final float INCH_2_5 = 2.5F;
    public static final float INCH_3_5 = 3.5F;
    public static final int TAP_TIMEOUT_MS = 200;
    public static final int TAP_MAX_MS = 500;
    public static final int TAP_GAP_MS = 300;
}
