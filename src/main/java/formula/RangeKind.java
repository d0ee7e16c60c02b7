package formula;

/**
 * What an area reference spans: nothing, a block of cells, whole rows, or whole columns.
 */
public enum RangeKind {
    _rk_none,
    _rk_cells,
    _rk_whole_rows,
    _rk_whole_columns
}
