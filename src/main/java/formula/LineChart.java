/*
 * Wraps a line-chart element and leaves every child to the inherited parseChildren with the
 * caller's context. It holds no fields.
 */
package formula;

final class LineChart extends ValueElement2 {
  private LineChart(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static LineChart parse(XmlElement element, ShapeContext context) {
    LineChart lineChart = new LineChart(element);
    lineChart.parseChildren(context);
    return lineChart;
  }
}
