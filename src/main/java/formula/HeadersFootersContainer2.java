package formula;

final class HeadersFootersContainer2 extends LineStyle {
  public HeadersFootersAtom flagsAtom = null;
  public PlaceholderRecord6 textAtom = null;
  public CharacterStyleDefault extraAtom = null;

  public HeadersFootersContainer2() {
    super((byte)15, '\u0003', (char)RecordTypes.RT_HeadersFooters.code);

    flagsAtom = new HeadersFootersAtom();
    textAtom = null;
    extraAtom = null;
  }

  @Override
  public final void onReleased() {
    if (flagsAtom != null) {
      flagsAtom.release();
      flagsAtom = null;
    }
    if (textAtom != null) {
      textAtom.release();
      textAtom = null;
    }
    if (extraAtom != null) {
      extraAtom.release();
      extraAtom = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource input, IdCounter counter) {
    DrawingState state = (DrawingState)counter;
    boolean ok = flagsAtom.readRecord(input, state);
    BorderSpec holder;
    holder = new BorderSpec();

    if (ok) {
      holder.readFrom(input);
    }

    if (
      holder.recordType == (char)RecordTypes.RT_CString.code
      && holder.instance == '\u0000'
    ) {
      textAtom = new PlaceholderRecord6();
      textAtom.init(holder);
      ok = ok && textAtom.readBody(input, state);
      if (ok) {
        holder.readFrom(input);
      }
    }

    if (
      holder.recordType == (char)RecordTypes.RT_CString.code
      && holder.instance == '\u0002'
    ) {
      extraAtom = new CharacterStyleDefault();
      extraAtom.init(holder);
      ok = ok && extraAtom.readBody(input, state);
      if (ok) {
        holder.readFrom(input);
      }
    }

    input.position -= 8;
    holder.release();
    return ok;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    boolean ok = flagsAtom.writeRecord(output, counter);
    if (textAtom != null) {
      ok = ok && textAtom.writeRecord(output, counter);
    }
    if (extraAtom != null) {
      ok = ok && extraAtom.writeRecord(output, counter);
    }
    return ok;
  }
}
