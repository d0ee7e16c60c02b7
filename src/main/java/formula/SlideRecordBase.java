/*
 * Base for slide-like records. It owns a header record, a text style container and a properties
 * record, all created in the constructor. Its own readBody and writeBody handle only the header,
 * after the base-class body; subclasses such as SlideContainer4 read and write textStyle and
 * properties themselves, at their own positions.
 */
package formula;

public class SlideRecordBase extends LineStyle {
  public SlideAtom2 header = null;
  public DrawingContainer textStyle = null;
  public ColorSchemeAtom properties = null;

  public SlideRecordBase(
    char typeCode
  ) {
    super((byte)15, '\0', typeCode);

    header = new SlideAtom2();
    textStyle = new DrawingContainer();
    properties = new ColorSchemeAtom();
  }

  @Override
  public void onReleased() {
    if (header != null) {
      header.release();
      header = null;
    }
    if (textStyle != null) {
      textStyle.release();
      textStyle = null;
    }
    if (properties != null) {
      properties.release();
      properties = null;
    }
  }

  @Override
  public boolean readBody(ByteArraySource input, IdCounter counter) {
    // The header is read straight after the base body, so a subclass that calls super.readBody
    // continues from just past the header.
    boolean result = super.readBody(input, counter);
    result = result && header.readRecord(input, counter);
    return result;
  }

  @Override
  public boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    boolean result = super.writeBody(output, counter);
    result = result && header.writeRecord(output, counter);
    return result;
  }

  @Override
  public void visitChildren(ShapeVisitor visitor) {
    // Only the header is visited here; subclasses visit textStyle and properties themselves.
    header.accept(visitor);
  }
}
