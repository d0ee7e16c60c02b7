package formula;

final class SlideListWithText2 extends LineStyle {
  public RecordList entries = null;

  public SlideListWithText2() {
    super((byte)15, '\0', (char)RecordTypes.RT_SlideListWithText.code);

    entries = RecordUtils.newDefault();
  }

  @Override
  public final void onReleased() {
    RecordUtils.clearList(entries);
    if (entries != null) {
      entries.release();
      entries = null;
    }
  }

  @Override
  public final boolean accepts(ByteArraySource input, IdCounter counter) {
    int startPos = input.position;
    boolean result = true;
    while (
      input.position - startPos < style.length
    ) {
      TextRecord3 entry;
      entry = new TextRecord3();
      result = result && entry.readFrom(input, counter);
      RecordUtils.appendTo(entries, entry, false);
    }

    return result;
  }

  @Override
  public final boolean allowsDrop(ByteArrayWriter output, IdCounter counter) {
    boolean result = true;
    int index;
    index = RecordUtils.countOf(entries);
    for (int i = 0; i < index; ++i) {
      TextRecord3 entry;
      entry = (TextRecord3)RecordUtils.itemAt(entries, i);
      result = result && entry.writeTo(output, counter);
    }

    return result;
  }
}
