package formula;

/**
 * The forms of a sheet drawing anchor that DrawingAnchor stores in anchorType and editMode.
 */
final class AnchorKind {
    static final int NONE = 0;
    static final int ABSOLUTE = 1;
    static final int ONE_CELL = 2;
    static final int TWO_CELL = 3;

    private AnchorKind() {
    }
}
