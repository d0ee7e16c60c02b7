package formula;

/**
 * The width of one segment (column) of a DayProfile table, in minutes of the 1440 that make a
 * full width; 0 until it is set.
 */
final class SegmentWidth extends DocumentLayoutHelper
{
	public int value = 0;
}
