/*
 * Lookup table from CellKind type codes to the case numbers that CharNode.accepts switches on. A
 * code is looked up at index code - 1. The table is filled once in the static initializer.
 */
package formula;

/**
 * Maps each CellKind value (starting at 1) to the case number used by
 * {@link CharNode#accepts}.
 */
final class CellKindCases {
    static final int[] map = new int[CellKind.values().length];

    static {
        // Each constant is read in its own try block. If a constant is missing at run time,
        // NoSuchFieldError leaves that slot at 0, which CharNode handles as its default case.
        try {
            int column = CellKind.COLUMN;
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            int sheet = CellKind.SHEET;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            int row = CellKind.ROW;
            map[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            int block = CellKind.BLOCK;
            map[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            int cell = CellKind.CELL;
            map[4] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
