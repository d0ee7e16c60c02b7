/*
 * Reads the val attribute of a cross-axis element as a string, converts it with toInt and then
 * releases the string. The node keeps only its element.
 */
package formula;

final class CrossAxis extends ValueElement2 {
  private CrossAxis(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static CrossAxis parse(XmlElement element) {
    CrossAxis crossAxis = new CrossAxis(element);
    ValueHolder valueHolder1 = new ValueHolder();
    element.getAttributeValue("val", valueHolder1);
    StringValue stringValue = (StringValue)valueHolder1.take();
    // the value is read but not kept
    stringValue.toInt();
    if (stringValue != null) {
      stringValue.release();
    } 
    return crossAxis;
  }
}
