package formula;

/**
 * Keeps no fields of its own. Children go through parseChildren, so onReleased has nothing to
 * free.
 */
final class LineChart extends ValueElement2 {
  private LineChart(XmlElement paramXmlElement) {
    super(paramXmlElement);
  }

  @Override
  public final void onReleased() {}

  public static LineChart parse(XmlElement paramXmlElement, ShapeContext paramShapeContext) {
    LineChart lineChart = new LineChart(paramXmlElement);
    lineChart.parseChildren(paramShapeContext);
    return lineChart;
  }
}
