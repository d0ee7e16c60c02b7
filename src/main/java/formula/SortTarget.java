/*
 * Sort target, column or row, stored as SortCriteria.type.
 */
package formula;

public enum SortTarget
{
    COLUMN, ROW
}
