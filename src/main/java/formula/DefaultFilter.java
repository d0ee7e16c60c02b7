/*
 * A RowRangeFilter with no overrides, so every hook behaves as the base class defines it.
 */
package formula;

final class DefaultFilter extends RowRangeFilter {
    public DefaultFilter() {}
}
