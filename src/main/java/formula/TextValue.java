/*
 * A text constant in a formula, made of a retained StringValue and a quoted flag. Evaluation
 * returns the text as it is, with type text, and getRawText rebuilds its source form, wrapping
 * quoted text in double quotes.
 */
package formula;

public final class TextValue extends ValueRef {

  public StringValue text;
  private boolean quoted;

  public TextValue(DocumentLayoutHelper owner) {
    super(owner);
    text = null;
    quoted = false;
  } // TextValue

  public TextValue(DocumentLayoutHelper owner, StringValue txt, boolean quoted) {
    super(owner);
    this.quoted = false;
    // The string is retained, so the caller keeps its own reference, and this value releases its
    // reference in onReleased.
    this.text = (StringValue) ((txt != null) ? txt.retain() : (StringValue) null);
    this.quoted = quoted;
  } // TextValue

  private TextValue(DocumentLayoutHelper owner, TextValue source) {
    super((DocumentLayoutHelper) null, source);
    text = null;
    quoted = false;
    StringValue copy = null;
    if (source != null) {
      copy = (StringValue) ((source.text != null) ? source.text.retain() : null);
    }

    text = copy;
    quoted = (source != null) ? source.quoted : false;
  } // TextValue


  @Override
  public final int getSpan() {
    return 7;
  } // getSpan


  @Override
  public final Expression newInstance() {
    final TextValue copy = new TextValue((DocumentLayoutHelper) null, this);
    return copy;
  } // newInstance


  @Override
  public final void onReleased() {
    if (this.text != null) {
      this.text.release();
      this.text = null;
    }
  } // onReleased


  public final void setText(StringValue str, boolean quote_text) {
    // Assigning the same string skips the release and retain pair and the reset call, but the
    // quoted flag is always updated.
    if (text != str) {
      if (text != null) {
        text.release();
        text = null;
      }
      text = (StringValue) ((str != null) ? str.retain() : null);
      reset();
    }
    quoted = quote_text;
  } // setText

  //---------------------------------------------------------------------------

  @Override
  public final StringValue computeText(CellReference base, ValueList defList, CellError error) {
    // Returns a new retained reference, which the caller must release.
    return (StringValue) ((text != null) ? text.retain() : null);
  } // computeText


  @Override
  public final CellType computeValueType(CellReference base, ValueList defList) {
    return CellType._ct_text;
  } // computeValueType


  @Override
  public final StringValue getRawText(boolean absRef) {
    TextBuffer result = CurrencyData.newBuilderFromString(text, true);
   
    // Embedded quotes are doubled before wrapping, so He said "hi" becomes "He said ""hi""".
    // Unquoted text is returned without changes.
    if (quoted) {
      CurrencyData.replaceAllStrings(result, "\"", "\"\"", false);
      if(result == null)
        result = new TextBuffer();
      CurrencyData.prependChar(result, '\"');
      if(result == null)
        result = new TextBuffer();
      CurrencyData.appendChar(result, '\"');
    }
    return result;
  } // getRawText

} // class TextValue
