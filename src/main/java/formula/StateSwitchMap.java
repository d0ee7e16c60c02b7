package formula;

/**
 * Case numbers for switching on a frame's edit mode, indexed by mode - 1: only FRAME (case 1)
 * insets the frame's top edge for its handles.
 */
public final class StateSwitchMap {
    public static final int[] editModeMap = { 0, 0, 1 };

    private StateSwitchMap() {
    }
}
