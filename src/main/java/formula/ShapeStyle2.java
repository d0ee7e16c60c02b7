/*
 * Reads a shape style element, keeping its fill and effect references as indexed records. Every
 * other child is left to the base reader, and both records are released when the style is
 * released.
 */
package formula;

final class ShapeStyle2 extends ShapeOptionReader {
  public IndexedRecord fillRef = null;
  private IndexedRecord effectRef = null;

  private ShapeStyle2(final XmlElement xmlElement) {
    super(xmlElement);
  }

  @Override
  public final void onReleased() {
    if (this.fillRef != null) {
      this.fillRef.release();
      this.fillRef = null;
    }
    if (this.effectRef != null) {
      this.effectRef.release();
      this.effectRef = null;
    }
  }

  /**
   * The constructor is private, so callers go through create, which runs initialize with the parse
   * context.
   */
  public static ShapeStyle2 create(final XmlElement xmlElement, final ShapeContext parseContext) {
    final ShapeStyle2 shapeStyle2 = new ShapeStyle2(xmlElement);
    shapeStyle2.initialize(parseContext);
    return shapeStyle2;
  }

  @Override
  public final boolean readComplex(final XmlElement xmlElement, final ShapeContext parseContext) {
    boolean b;
    // Returns true for the two references handled here; any other name returns whatever the base
    // reader reports.
    if (xmlElement.equalsString("a:fillRef")) {
      this.fillRef = IndexedRecord.create(xmlElement, parseContext);
    } else if (xmlElement.equalsString("a:effectRef")) {
      this.effectRef = IndexedRecord.create(xmlElement, parseContext);
    } else {
      b = super.readComplex(xmlElement, parseContext);
      return b;
    }
    b = true;
    return b;
  }
}
