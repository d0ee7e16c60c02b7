/*
 * Integer constants for mouse event types, button numbers and button masks, with accessors that
 * each return zero or false.
 */
package app.input;

public class MouseEvents
{
    public static final int MOUSE_CLICKED = 500;
    public static final int MOUSE_PRESSED = 501;
    public static final int MOUSE_RELEASED = 502;
    public static final int MOUSE_MOVED = 503;
    public static final int MOUSE_DRAGGED = 506;
    public static final int BUTTON1 = 1;
    public static final int BUTTON2 = 2;
    public static final int BUTTON3 = 3;
    /**
     * Each mask is a single bit (16, 8, 4), so masks can be OR-ed together; they descend while the
     * button numbers 1, 2, 3 ascend.
     */
    public static final int BUTTON1_MASK = 16;
    public static final int BUTTON2_MASK = 8;
    public static final int BUTTON3_MASK = 4;
    public static final int SINGLE_CLICK = 1;
    
    public int getX() {
        return 0;
    }
    
    public int getY() {
        return 0;
    }
    
    public int getClickCount() {
        return 0;
    }
    
    public boolean isPopupTrigger() {
        return false;
    }
    
    public int getButton() {
        return 0;
    }
}
