/*
 * Keeps only the c:builtInUnit child of a display-units element, parsed with the caller's context.
 * Any other child is skipped without reaching readComplex, and builtInUnit stays null when the
 * child is missing.
 */
package formula;

final class DisplayUnits extends ValueElement2 {
  public BuiltInUnit builtInUnit = null;

  private DisplayUnits(XmlElement element) {
    super(element);
    this.builtInUnit = null;
  }

  @Override
  public final void onReleased() {
    if (this.builtInUnit != null) {
      this.builtInUnit.release();
      this.builtInUnit = null;
    } 
  }

  public static DisplayUnits parse(XmlElement element, ShapeContext context) {
    DisplayUnits displayUnits = new DisplayUnits(element);
    ValueList valueList = element.children;
    int i = CurrencyData.countOf(valueList);
    int j = 0;
    while (j < i) {
      XmlElement xmlElement = CurrencyData.itemAt(valueList, j);
      // A second builtInUnit child would overwrite the first.
      if (xmlElement.equalsString("c:builtInUnit")) {
        displayUnits.builtInUnit = BuiltInUnit.parse(xmlElement, context);
      } 
      j++;
    } 
    return displayUnits;
  }
}
