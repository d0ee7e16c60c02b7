package formula;

public final class ChangeEventSwitchMap {
    /**
     * Maps each EventKind ordinal to a case number: CHANGE is 1, CHANGED is 2, and every other
     * slot stays 0.
     */
    public static final int[] $SwitchMap$o2$EventType = new int[EventKind.values().length];

    static {
        try {
            $SwitchMap$o2$EventType[EventKind.CHANGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$EventType[EventKind.CHANGED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
