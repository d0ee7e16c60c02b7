/*
 * Wraps a data-label-position element and leaves every child to the inherited parseChildren with
 * the caller's context. It holds no fields.
 */
package formula;

final class DataLabelPosition extends ValueElement2 {
  private DataLabelPosition(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static DataLabelPosition parse(XmlElement element, ShapeContext context) {
    DataLabelPosition dataLabelPosition = new DataLabelPosition(element);
    dataLabelPosition.parseChildren(context);
    return dataLabelPosition;
  }
}
