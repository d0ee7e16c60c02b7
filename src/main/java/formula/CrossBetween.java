/*
 * Turns the val attribute into the public between flag. The flag is true only when val equals
 * "between", ignoring case, and false for any other value.
 */
package formula;

final class CrossBetween extends ValueElement2 {
  public boolean between = false;

  private CrossBetween(XmlElement element) {
    super(element);
    this.between = false;
  }

  @Override
  public final void onReleased() {}

  public static CrossBetween parse(XmlElement element) {
    CrossBetween crossBetween = new CrossBetween(element);
    ValueHolder valueHolder1 = new ValueHolder();
    element.getAttributeValue("val", valueHolder1);
    StringValue stringValue = (StringValue)valueHolder1.take();
    boolean bool;
    // For example, "Between" gives true and "midCat" gives false.
    if (CurrencyData.equalsIgnoreCaseString(stringValue, "between")) {
      bool = true;
    } else {
      bool = false;
    } 
    crossBetween.between = bool;
    // The attribute string is released once the flag is set, and nothing else keeps a reference to
    // it.
    if (stringValue != null) {
      stringValue.release();
    } 
    return crossBetween;
  }
}
