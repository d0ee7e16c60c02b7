package formula;

/**
 * Case numbers for switching on a frame's edit mode, indexed by mode - 1: no mode insets the frame's
 * top edge for its handles (case 1), since no frame view is laid out taller to leave that room; a
 * picture (FRAME) fills its frame.
 */
public final class StateSwitchMap {
    public static final int[] editModeMap = { 0, 0, 0 };

    private StateSwitchMap() {
    }
}
