/*
 * Row-or-column choice, used as the AxisEvent orientation.
 */
package formula;

public enum GroupAxis
{
  ROW, COLUMN
}
