/*
 * Parses a vary-colors element from its val attribute and then releases that string. The node
 * carries only its element.
 */
package formula;

final class VaryColors extends ValueElement2 {
  private VaryColors(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static VaryColors parse(XmlElement element) {
    VaryColors varyColors = new VaryColors(element);
    ValueHolder valueHolder1 = new ValueHolder();
    element.getAttributeValue("val", valueHolder1);
    StringValue stringValue = (StringValue)valueHolder1.take();
    // the flag is parsed but not kept
    XmlUtils.parseBoolean(stringValue);
    // The string is released only after parseBoolean has read it.
    if (stringValue != null) {
      stringValue.release();
    } 
    return varyColors;
  }
}
