package formula;

/**
 * Which edges of a selected range a border change affects; inner and outer differ only when the
 * range spans several rows or columns.
 */
public enum BorderSide3
{
  _border_none,                               ///< no border
  _border_all,                                ///< apply border of all sides and vertical lines
  _border_inner,                              ///< If the range includes more than one column or row, vertical and horizontal lines
  _border_outer,                              ///< If the range includes more than one column or row, line around the perimeter
  _border_left,                               ///< apply border of left sides
  _border_top,                                ///< apply border of top sides
  _border_right,                              ///< apply border of right sides
  _border_bottom,                             ///< apply border of bottom sides
}
