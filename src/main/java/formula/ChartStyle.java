package formula;

/**
 * The style of a chart (its c:style number, 1 to 48, picks the chart's colours and effects).
 * SeriesRenderer keeps one for the chart it draws.
 */
final class ChartStyle extends DocumentLayoutHelper {
}
