package formula;

/**
 * The kind of change a CellRangeMover carries to the formula nodes (its type, 1 to 5), in the
 * order of CellKindCases' slots.
 */
final class CellKind {
    static final int COLUMN = 1;
    static final int SHEET = 2;
    static final int BLOCK = 3;
    static final int ROW = 4;
    static final int CELL = 5;

    private CellKind() {
    }

    static int[] values() {
        return new int[] {COLUMN, SHEET, BLOCK, ROW, CELL};
    }
}
