package formula;

/**
 * Kind of a cell formula record: a plain formula, one shared by a block of cells, an array formula, or a data table.
 */
public final class FormulaKind {
    public static final int NORMAL = 0;
    public static final int SHARED = 1;
    public static final int ARRAY = 2;
    public static final int DATA_TABLE = 3;

    private FormulaKind() {}
}
