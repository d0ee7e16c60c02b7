package formula;

/**
 * CellRangeMover types. SHIFT moves cells by (deltaCol, deltaRow) on the sheet given by the
 * mover's prevChar; the workbook's sheet events (insert, remove, move, rename) use other types.
 */
final class MoveMode {
    static final int SHIFT = 1;

    private MoveMode() {}
}
