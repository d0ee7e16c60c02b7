/*
 * When a visitor's shape exists, the record's ASCII text is appended as a new final paragraph in
 * the first section of the shape's text box. That paragraph is centred and filled with the text;
 * without a shape nothing happens.
 */
package formula;

/**
 * Text bytes atom whose text is appended as a centred paragraph to the text box of
 * the current shape.
 */
final class CenteredTextBytesRecord extends ByteStringRecord {
  public CenteredTextBytesRecord() {
    super((byte) 0, '\0',
        (char) RecordTypes.RT_TextBytesAtom.code);
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final void visitChildren(
      ShapeVisitor context) {
    // The visitor must be a TextRunContext, since the cast has no type check.
    Shape2 shape = ((TextRunContext) context).getShape();
    if (shape != null) {
      ImageFrame textBody = shape.getTextBox(
          true);
      StringValue text = this.getAsciiString();
      Paragraph paragraph
          = textBody.imageData.getFirstSection(
              0).appendBlock(Integer.MAX_VALUE);
      paragraph.getListFormat().setAlignment(TextAlignment._ta_center);
      ShapeText shapeText = (ShapeText)
          paragraph.findAt(Integer.MAX_VALUE);
      shapeText.setText
          (CurrencyData.newBuilderFromElc(
              text, true));
      // Both the string and the text box are released once the text has been handed to the
      // paragraph.
      if (text != null) {
        text.release();
      }
      if (textBody != null) {
        textBody.release();
      }
    }
  }
}
