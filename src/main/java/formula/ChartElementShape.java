/*
 * A shape element record fixed to the chart-element time type and the shape element type.
 */
package formula;

final class ChartElementShape extends ShapeElementRecord {
  public ChartElementShape() {
    super(TimeElementType.TL_TVET_ChartElement, TimelineElementType.TL_ET_ShapeType);
  }
}
