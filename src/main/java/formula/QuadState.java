package formula;

/** Four states, 1 to 4, in the order of SwitchMaps4.quadStateMap's slots. */
final class QuadState {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;
    static final int FOURTH = 4;

    private QuadState() {
    }

    static int[] values() {
        return new int[] {FIRST, SECOND, THIRD, FOURTH};
    }
}
