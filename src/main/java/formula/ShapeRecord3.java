/*
 * Built only through create, which wraps an XmlElement and then calls readAll with the context
 * right away. readOption and readComplex pass straight through to the parent.
 */
package formula;

final class ShapeRecord3 extends ColorChoice2 {
  private ShapeRecord3(XmlElement reader) {
	  super(reader);
  }

  @Override
  public final void onReleased() {
  }

  /**
   * Callers get an object already filled by readAll, with no separate read step.
   */
  public static ShapeRecord3 create(XmlElement reader,ShapeContext context)
  {
	
	  ShapeRecord3 result = new ShapeRecord3(reader);
	  result.readAll(context);
	  return result;
  }

  @Override
  public final boolean readOption(LiteralValue reader,ShapeContext context) {
	return super.readOption(reader,context);
  }

  @Override
  public final boolean readComplex(XmlElement reader,ShapeContext context) {
	return super.readComplex(reader,context);
  }
}
