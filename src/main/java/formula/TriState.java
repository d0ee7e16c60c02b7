package formula;

/** Three states, 1 to 3, in the order of SwitchMaps4.triStateMap's slots. */
final class TriState {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;

    private TriState() {
    }

    static int[] values() {
        return new int[] {FIRST, SECOND, THIRD};
    }
}
