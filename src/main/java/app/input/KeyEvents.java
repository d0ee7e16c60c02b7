/*
 * Holds integer constants for key codes, key locations and key event types, plus instance
 * accessors and a static key mapping. Every method body shown returns a fixed zero or the '\0'
 * character, so callers get the same value whatever the event or arguments.
 */
package app.input;

public class KeyEvents
{
    public static final int LOCATION_STANDARD = 1;
    public static final int LOCATION_LEFT = 2;
    /**
     * 65535 is 0xFFFF, the largest unsigned 16-bit value, and differs from every other key code
     * listed here.
     */
    public static final int KEY_UNDEFINED = 65535;
    public static final int KEY_C = 67;
    public static final int KEY_ESCAPE = 27;
    public static final int KEY_TAB = 9;
    public static final int KEY_BACKSPACE = 8;
    public static final int KEY_ENTER = 10;
    public static final int KEY_RIGHT = 39;
    public static final int KEY_LEFT = 37;
    public static final int KEY_UP = 38;
    public static final int KEY_DOWN = 40;
    public static final int KEY_HOME = 36;
    public static final int KEY_END = 35;
    public static final int KEY_PAGE_UP = 33;
    public static final int KEY_PAGE_DOWN = 34;
    public static final int KEY_INSERT = 155;
    public static final int KEY_DELETE = 127;
    /**
     * Keypad digits are consecutive from 96 to 105, so digit n is KEY_NUMPAD0 + n; for example, 7
     * gives 96 + 7 = 103.
     */
    public static final int KEY_NUMPAD0 = 96;
    public static final int KEY_NUMPAD1 = 97;
    public static final int KEY_NUMPAD2 = 98;
    public static final int KEY_NUMPAD3 = 99;
    public static final int KEY_NUMPAD4 = 100;
    public static final int KEY_NUMPAD5 = 101;
    public static final int KEY_NUMPAD6 = 102;
    public static final int KEY_NUMPAD7 = 103;
    public static final int KEY_NUMPAD8 = 104;
    public static final int KEY_NUMPAD9 = 105;
    public static final int KEY_ADD = 107;
    public static final int KEY_SUBTRACT = 109;
    public static final int KEY_MULTIPLY = 106;
    public static final int KEY_DECIMAL = 110;
    /**
     * The pressed, released and typed ids are consecutive (400, 401, 402) and do not overlap the
     * 500 to 506 mouse ids in MouseEvents.
     */
    public static final int KEY_PRESSED = 400;
    public static final int KEY_RELEASED = 401;
    public static final int KEY_TYPED = 402;
    
    public char getKeyChar() {
        return '\0';
    }
    
    public int getKeyCode() {
        return 0;
    }
    
    public int getKeyLocation() {
        return 0;
    }
    
    public int getModifiers() {
        return 0;
    }
    
    /**
     * Returns 0 for any pair of vkey and charAsHex.
     */
    public static int mapKey(final int vkey, final int charAsHex) {
        return 0;
    }
}
