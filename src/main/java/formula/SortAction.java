/*
 * Sort event kinds, SHOW or SORT, used as the SortCriteria kind.
 */
package formula;

public enum SortAction
{
  SHOW,
  SORT
}
