/*
 * Sort order derived from the ascending flag in SortCriteria.
 */
package formula;

public enum SortDirection
{
    ASCENDING, DESCENDING
}
