/*
 * Parses a crosses element from its val attribute. It tests the value against max, ignoring case,
 * and tries min only when that test fails. The node carries nothing but its element.
 */
package formula;

final class Crosses extends ValueElement2 {
  private Crosses(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static Crosses parse(XmlElement element) {
    Crosses crosses = new Crosses(element);
    ValueHolder valueHolder1 = new ValueHolder();
    element.getAttributeValue("val", valueHolder1);
    StringValue stringValue = (StringValue)valueHolder1.take();
    // the value is only compared, the result is not kept
    if (!CurrencyData.equalsIgnoreCaseString(stringValue, "max")) {
      CurrencyData.equalsIgnoreCaseString(stringValue, "min");
    } 
    // The string taken from the holder is released after both comparisons.
    if (stringValue != null) {
      stringValue.release();
    } 
    return crosses;
  }
}
