package formula;

final class GapWidth extends ValueElement2 {
  private GapWidth(XmlElement paramXmlElement) {
    super(paramXmlElement);
  }

  @Override
  public final void onReleased() {}

  /**
   * Keeps no fields. The val string taken from the holder is released before returning, and the
   * null check covers a missing attribute.
   */
  public static GapWidth parse(XmlElement paramXmlElement) {
    GapWidth gapWidth = new GapWidth(paramXmlElement);
    ValueHolder valueHolder1 = new ValueHolder();
    paramXmlElement.getAttributeValue("val", valueHolder1);
    StringValue stringValue = (StringValue)valueHolder1.take();
    // the value is only compared, the result is not kept
    if (!CurrencyData.equalsIgnoreCaseString(stringValue, "gap")) {
      CurrencyData.equalsIgnoreCaseString(stringValue, "span");
    } 
    if (stringValue != null) {
      stringValue.release();
    } 
    return gapWidth;
  }
}
