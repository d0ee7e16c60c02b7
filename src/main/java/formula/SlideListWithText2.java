/*
 * Reads TextRecord3 records one after another until the bytes consumed reach this record's body
 * length, and writes them back in list order.
 */
package formula;

final class SlideListWithText2 extends LineStyle {
  public ValueList entries = null;

  public SlideListWithText2() {
    super((byte)15, '\0', (char)RecordTypes.RT_SlideListWithText.code);

    entries = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased() {
    CurrencyData.clearList(entries);
    if (entries != null) {
      entries.release();
      entries = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource input, IdCounter counter) {
    int startPos = input.position;
    boolean result = true;
    // The loop compares the bytes consumed since startPos with the declared length and stops at
    // the first read failure.
    while (
      result && input.position - startPos < style.length
    ) {
      TextRecord3 entry;
      entry = new TextRecord3();
      result = result && entry.readRecord(input, counter);
      // The entry is appended even when its read failed, so it is still released along with the
      // list.
      CurrencyData.appendTo(entries, entry, false);
    }

    return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    boolean result = true;
    int index;
    index = CurrencyData.countOf(entries);
    for (int i = 0; i < index; ++i) {
      TextRecord3 entry;
      entry = (TextRecord3)CurrencyData.itemAt(entries, i);
      result = result && entry.writeRecord(output, counter);
    }

    return result;
  }
}
