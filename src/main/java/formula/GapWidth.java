/*
 * Reads a val attribute and compares it, ignoring case, with gap and then span. The second
 * comparison runs only when the first one fails. The node stores nothing beyond its element.
 */
package formula;

final class GapWidth extends ValueElement2 {
  private GapWidth(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static GapWidth parse(XmlElement element) {
    GapWidth gapWidth = new GapWidth(element);
    ValueHolder valueHolder = new ValueHolder();
    element.getAttributeValue("val", valueHolder);
    StringValue stringValue = (StringValue)valueHolder.take();
    // the value is only compared, the result is not kept
    if (!CurrencyData.equalsIgnoreCaseString(stringValue, "gap")) {
      CurrencyData.equalsIgnoreCaseString(stringValue, "span");
    } 
    // The attribute string is released after the comparisons and is not used again.
    if (stringValue != null) {
      stringValue.release();
    } 
    return gapWidth;
  }
}
